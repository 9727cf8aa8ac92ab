/*
 * Checks the Account tab of HomeActivity for a signed-in user and for a signed-out visitor, and
 * the logout flow. accountTab selects a delivery address, builds HomeActivity, selects tab 3 and
 * returns the AccountFragment's view. It also sets home, which nextScreen reads, so accountTab
 * must run before nextScreen. Logout is checked on the test backend's token map, the login pref
 * and the addresses in Realm.
 */
package com.selrotia.user.ui.fragments

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.google.android.material.tabs.TabLayout
import com.selrotia.AppTest
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.utils.SharedPrefs
import com.selrotia.user.R
import com.selrotia.user.ui.activities.ChangePasswordActivity
import com.selrotia.user.ui.activities.HomeActivity
import com.selrotia.user.ui.activities.OnboardingActivity
import com.selrotia.user.ui.activities.SignInActivity
import com.selrotia.user.ui.activities.SignUpStep1Activity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AccountFragmentTest : AppTest() {

    /**
     * Set by accountTab, and read by nextScreen and the tests for started intents.
     */
    private lateinit var home: HomeActivity

    /** HomeActivity as HomeEntryActivity opens it (a delivery address is selected), on its Account tab. */
    private fun accountTab(): View {
        selectAddress()
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Tab 3 is the Account tab, and idle lets the fragment transaction run before the view is
        // looked up.
        home.findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.select()
        idle()
        // single() fails the test if no AccountFragment, or more than one, is attached.
        return home.supportFragmentManager.fragments.filterIsInstance<AccountFragment>().single().requireView()
    }

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Pops the next started intent, and the !! throws if that intent has no component.
     */
    private fun nextScreen() = shadowOf(home).nextStartedActivity.component!!.className

    @Test
    fun signedInTheTabShowsTheNameAndOpensChangePasswordAddressesAndShare() {
        signIn()
        val tab = accountTab()
        // The shown name is the one of the account signIn seeds, and only the content view is
        // visible.
        assertEquals("Ayesha Khan", tab.findViewById<TextView>(R.id.textViewFullName).text)
        assertTrue(tab.findViewById<View>(R.id.viewContent).isVisible)
        assertFalse(tab.findViewById<View>(R.id.viewAccountPrompt).isVisible)
        tab.click(R.id.viewChangePassword)
        assertEquals(ChangePasswordActivity::class.java.name, nextScreen())
        tab.click(R.id.viewShare)
        // Share goes through an ACTION_CHOOSER intent that wraps the real intent, whose EXTRA_TEXT
        // holds the message.
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Order food from restaurants near you with the Selrotia app.",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        tab.click(R.id.viewAddresses)
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing) // the addresses sheet
    }

    @Test
    fun signedOutTheTabAsksToSignUpOrSignIn() {
        // Without signIn, only the prompt shows, and its two cards open sign-up and sign-in in
        // turn.
        val tab = accountTab()
        assertTrue(tab.findViewById<View>(R.id.viewAccountPrompt).isVisible)
        assertFalse(tab.findViewById<View>(R.id.viewContent).isVisible)
        tab.click(R.id.cardViewSignUp)
        assertEquals(SignUpStep1Activity::class.java.name, nextScreen())
        tab.click(R.id.cardViewSignIn)
        assertEquals(SignInActivity::class.java.name, nextScreen())
    }

    @Test
    fun logoutUnregistersTheFcmTokenClearsTheSessionAndReturnsToOnboarding() {
        signIn()
        // the device's FCM token, registered as TokenService registers it
        BaseBackend.getService().updateNewToken("device-token").execute()
        // The pref and the backend now hold the same token, which the backend ties to the
        // signed-in phone number.
        SharedPrefs.fcmToken = "device-token"
        assertEquals("+923001234567", backend.fcmTokens()["device-token"])
        val tab = accountTab()
        tab.click(R.id.viewLogout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Logout completes asynchronously, so the test waits for the next screen. It then checks
        // that the token map is empty, the login pref is false and no Address remains in Realm.
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(OnboardingActivity::class.java.name, nextScreen())
        assertTrue(backend.fcmTokens().isEmpty())
        assertFalse(SharedPrefs.isLoggedIn)
        assertNull(Realm.getDefaultInstance().where(Address::class.java).findFirst())
    }
}
