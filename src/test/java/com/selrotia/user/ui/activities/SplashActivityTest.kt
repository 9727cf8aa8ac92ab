/*
 * Drives SplashActivity under Robolectric and checks where it routes. It goes to onboarding on
 * first start and to HomeEntryActivity for a signed-in or guest session. It shows a maintenance
 * toast when the app is disabled and opens ForceUpdateActivity when the build is below the
 * configured minimum. Remote config values are set as defaults through config, and
 * pushConfigChange delivers an FCM data message with CONFIG_STATE so a running screen picks up new
 * values. Started screens are read by draining the shadow activity's queue, so each read reports
 * only what started since the previous one. Time moves by idling the main looper, not by waiting.
 */
package com.selrotia.user.ui.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selrotia.AppTest
import com.selrotia.core.ui.activities.ForceUpdateActivity
import com.selrotia.user.R
import com.selrotia.user.data.local.ServiceArea
import com.selrotia.user.services.FCMService
import com.selrotia.core.utils.SharedPrefs
import io.realm.Realm
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SplashActivityTest : AppTest() {

    /**
     * Sets the given keys as remote config defaults. Tests call it before building a screen so the
     * screen reads these values, and again before pushConfigChange to change what the reload
     * returns.
     */
    private fun config(vararg values: Pair<String, Any>) = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(*values))

    /** The splash as the launcher starts it, left showing for its num_splash_seconds. */
    private fun splashAfterDelay(): SplashActivity = splashControllerAfterDelay().get()

    /**
     * setup() runs create, start and resume. Idling the main looper for two seconds then runs the
     * delayed posts due in that window, which the tests rely on for the splash to move on.
     */
    private fun splashControllerAfterDelay() = Robolectric.buildActivity(SplashActivity::class.java).setup()
        .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }

    /** The screens the app started since last asked, oldest first (permission requests left out). */
    private fun startedScreens(activity: Activity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.mapNotNull { it.component?.className }.toList().reversed()

    /** A config push (FCM data CONFIG_STATE) makes the app load its remote config again. */
    private fun pushConfigChange() {
        // The intent carries the MESSAGING_EVENT action with CONFIG_STATE "1" and is delivered
        // through startCommand, so no real push is needed.
        Robolectric.buildService(FCMService::class.java, Intent("com.google.firebase.MESSAGING_EVENT").putExtra("CONFIG_STATE", "1"))
            .create().startCommand(0, 1)
    }

    @Test
    fun firstStartShowsLoadingThenGoesToOnboarding() {
        // Built without the delay helper, so the loading animation and the permission request can
        // be checked before the splash moves on.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, splash.findViewById<LottieAnimationView>(R.id.lottieView).visibility)
        // On first start exactly one permission is asked for, POST_NOTIFICATIONS.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(splash).lastRequestedPermission.requestedPermissions.toList())
        // Service areas landing in Realm show that loading has finished, yet nothing has started:
        // navigation still waits for the delay.
        waitUntil { Realm.getDefaultInstance().where(ServiceArea::class.java).findAll().isNotEmpty() }
        assertEquals(emptyList<String>(), startedScreens(splash))
        // Only after two seconds of looper time does onboarding start and the splash finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(OnboardingActivity::class.java.name), startedScreens(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun signedInUserAndGuestGoToHomeEntry() {
        signIn()
        // The signed-in splash routes to HomeEntryActivity and is then taken through pause, stop
        // and destroy before the prefs change.
        val first = splashControllerAfterDelay()
        assertEquals(listOf(HomeEntryActivity::class.java.name), startedScreens(first.get()))
        first.pause().stop().destroy() // finished
        // Logged out but flagged as a guest, a fresh splash also routes to HomeEntryActivity.
        SharedPrefs.isLoggedIn = false
        SharedPrefs.isGuestLoggedIn = true
        assertEquals(listOf(HomeEntryActivity::class.java.name), startedScreens(splashAfterDelay()))
    }

    @Test
    fun appDisabledShowsMaintenanceAndStays() {
        // With flag_app_enabled false, the splash hides the animation, shows the maintenance
        // toast, starts nothing and does not finish.
        config("flag_app_enabled" to false)
        val splash = splashAfterDelay()
        assertEquals(View.GONE, splash.findViewById<LottieAnimationView>(R.id.lottieView).visibility)
        assertEquals("App is under maintenance", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), startedScreens(splash))
        assertFalse(splash.isFinishing)
    }

    @Test
    fun buildBelowMinimumOpensForceUpdateFromSplashAndFromAnyScreen() {
        // A minimum of 12 is above the test build, so the splash opens ForceUpdateActivity.
        config("num_min_active_build" to 12)
        assertEquals(listOf(ForceUpdateActivity::class.java.name), startedScreens(splashAfterDelay()))

        config("num_min_active_build" to 11)
        // An onboarding screen and a ForceUpdateActivity are both alive when the push arrives.
        // Draining onboarding's queue here means only screens started by the push are counted
        // below.
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        Robolectric.buildActivity(ForceUpdateActivity::class.java).setup()
        startedScreens(onboarding)
        config("num_min_active_build" to 12)
        pushConfigChange()
        // The reload is asynchronous, so the test waits for a started screen instead of idling a
        // fixed time.
        waitUntil { shadowOf(onboarding).peekNextStartedActivity() != null }
        // once: from onboarding, not from the force-update screen itself
        assertEquals(listOf(ForceUpdateActivity::class.java.name), startedScreens(onboarding))
    }

    @Test
    fun splashTitleTakesThemeColourFromConfigAndFollowsItWhenConfigLoads() {
        // The expected int is the configured hex colour with an opaque alpha byte, which is how
        // the TextView reports it.
        config("color_theme" to "#112233")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val title = splash.findViewById<TextView>(R.id.textViewAppName)
        assertEquals(0xFF112233.toInt(), title.currentTextColor)
        config("color_theme" to "#445566")
        // After the push, the title takes the new colour while the same activity stays open.
        pushConfigChange()
        waitUntil { title.currentTextColor == 0xFF445566.toInt() }
    }
}
