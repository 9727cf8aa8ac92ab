/*
 * Drives the app's token handling against the backend: an expired access token must be replaced
 * and the call retried without logging out, while a failed refresh or a 403 must log the user out,
 * clear stored addresses and send the open screen to onboarding.
 */
package com.selrotia.core.data.network

import com.selrotia.AppTest
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequestAction
import com.selrotia.core.utils.SharedPrefs
import com.selrotia.user.ui.activities.HomeActivity
import com.selrotia.user.ui.activities.OnboardingActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class TokenRefreshInterceptorTest : AppTest() {

    @Test
    fun anExpiredAccessTokenIsRefreshedAndTheCallRetried() {
        signIn()
        // Kept to show the token changed, proving a refresh took place rather than the call simply
        // passing.
        val expired = SharedPrefs.accessToken
        backend.expireAccessTokens()
        SyncManager.createFetchRequest(SyncRequestAction.FETCH_ADDRESSES) // as sign-in queues it
        SyncManager.awake()
        waitUntil { Realm.getDefaultInstance().where(Address::class.java).findFirst() != null }
        assertEquals("Home", Realm.getDefaultInstance().where(Address::class.java).findFirst()!!.getLabel())
        assertTrue(SharedPrefs.isLoggedIn)
        assertNotEquals(expired, SharedPrefs.accessToken)
    }

    @Test
    fun aFailedRefreshOrA403LogsTheUserOutOfTheOpenScreen() {
        // Both refusals run in one test, each after a fresh sign-in and address, because the
        // previous pass leaves the user logged out.
        val refusals = listOf({ backend.expireAccessTokens(); backend.expireRefreshTokens() }, { backend.forbidNextRequest() })
        for (refuse in refusals) {
            signIn()
            selectAddress()
            refuse()
            val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
            // The logout shows as the next started activity, which Robolectric records instead of
            // launching.
            waitUntil { shadowOf(controller.get()).peekNextStartedActivity() != null }
            assertEquals(OnboardingActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
            assertFalse(SharedPrefs.isLoggedIn)
            assertNull(Realm.getDefaultInstance().where(Address::class.java).findFirst())
            // Torn down before the next pass builds a new HomeActivity.
            controller.pause().stop().destroy()
        }
    }
}
