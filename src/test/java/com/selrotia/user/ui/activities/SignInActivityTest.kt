/*
 * Tests the sign-in screen: a valid phone and password, server-side errors, local validation, and
 * continuing as a guest. `submit` fills both fields and presses next on the same activity, so one
 * screen can be submitted several times. `error` reads a label only while it is visible.
 * `nextScreen` consumes the started intent. The tests read session state through `SharedPrefs`
 * and, for the FCM token, through the test backend.
 */
package com.selrotia.user.ui.activities

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.selrotia.AppTest
import com.selrotia.core.utils.SharedPrefs
import com.selrotia.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

class SignInActivityTest : AppTest() {

    /**
     * The screen is built from `SignInActivity.getIntent`, the same intent the app uses to open
     * it.
     */
    private fun signInScreen() =
        Robolectric.buildActivity(SignInActivity::class.java, SignInActivity.getIntent(getApplication())).setup().get()

    private fun SignInActivity.submit(phone: String, password: String) {
        findViewById<TextView>(R.id.editTextPhone).text = phone
        findViewById<TextView>(R.id.editTextPassword).text = password
        findViewById<View>(R.id.cardViewNext).performClick()
    }

    /** The text of a shown error label, or null when it is hidden. */
    private fun SignInActivity.error(id: Int) = findViewById<TextView>(id).takeIf { it.isVisible }?.text?.toString()

    /**
     * Consumes the started intent, so a second call returns null unless another screen was
     * started.
     */
    private fun SignInActivity.nextScreen() = shadowOf(this).nextStartedActivity?.component?.className

    @Test
    fun signInStoresTheSessionRegistersTheFcmTokenAndOpensHome() {
        val activity = signInScreen()
        activity.submit("300 1234567", "secret123")
        // Sign-in is asynchronous, so the test waits for the home screen to be started before
        // reading the stored session.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(HomeEntryActivity::class.java.name, activity.nextScreen())
        assertTrue(SharedPrefs.isLoggedIn)
        assertEquals("Ayesha Khan", SharedPrefs.fullName)
        // the device's FCM token reached the backend for this account through the sync queue
        assertEquals("+923001234567", backend.fcmTokens().values.single())
    }

    @Test
    fun aWrongPasswordOrAnUnknownPhoneShowsTheServersErrorUnderItsField() {
        val activity = signInScreen()
        activity.submit("300 1234567", "wrong-password")
        waitUntil { activity.error(R.id.textViewPasswordError) != null }
        // The server's message for a wrong password goes under the password field only.
        assertEquals("Incorrect password.", activity.error(R.id.textViewPasswordError))
        assertNull(activity.error(R.id.textViewPhoneError))

        // A second submit on the same screen clears the previous password error before showing the
        // new phone error.
        activity.submit("300 7654321", "secret123")
        waitUntil { activity.error(R.id.textViewPhoneError) != null }
        assertEquals("No account found with this mobile number.", activity.error(R.id.textViewPhoneError))
        assertNull(activity.error(R.id.textViewPasswordError))
        assertFalse(SharedPrefs.isLoggedIn)
        assertNull(activity.nextScreen())
    }

    @Test
    fun anEmptyOrInvalidFieldShowsItsOwnErrorWithoutCallingTheServer() {
        val activity = signInScreen()
        // Each submit replaces the previous error. An empty phone, a too-short phone (two digits)
        // and an empty password each get their own message.
        activity.submit("", "secret123")
        assertEquals("Please enter phone number", activity.error(R.id.textViewPhoneError))
        activity.submit("12", "secret123")
        assertEquals("Please enter a valid phone number", activity.error(R.id.textViewPhoneError))
        activity.submit("300 1234567", "")
        assertEquals("Please enter password", activity.error(R.id.textViewPasswordError))
        // A valid phone hides its error even though the password field fails.
        assertNull(activity.error(R.id.textViewPhoneError))
        idle()
        // The progress overlay was never attached to a parent, which shows no request was sent.
        assertNull(activity.progressOverlayView.parent) // no call was made: no loading shown
        assertFalse(SharedPrefs.isLoggedIn)
    }

    @Test
    fun continueAsGuestOpensHomeWithoutSigningIn() {
        val activity = signInScreen()
        activity.findViewById<View>(R.id.textViewGuest).performClick()
        assertEquals(HomeEntryActivity::class.java.name, activity.nextScreen())
        assertFalse(SharedPrefs.isLoggedIn)
        // Continuing as a guest leaves the access token as an empty string.
        assertEquals("", SharedPrefs.accessToken)
        assertTrue(SharedPrefs.isGuestLoggedIn) // a later sign-in goes back to where it was asked for
    }
}
