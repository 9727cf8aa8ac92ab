/*
 * Runs the phone-verification flow shared by sign-up and forgot-password, then the screen each
 * flow leads to. `start` builds whichever activity class a started intent names, so a test follows
 * the real intent from one screen to the next. `verify` types the number, waits for the code
 * field, and sends the code the test backend issued for that number, optionally changed by the
 * caller. Sign-up goes on to step 3 and home; forgot-password goes on to the reset screen, and the
 * new password is then checked with a direct login call.
 */
package com.selrotia.user.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.selrotia.AppTest
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.utils.SharedPrefs
import com.selrotia.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SignUpStep1ActivityTest : AppTest() {

    /**
     * The activity class comes from the intent's component, so each step runs exactly the screen
     * the previous one asked for.
     */
    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun Activity.type(id: Int, text: String) { findViewById<TextView>(id).text = text }

    private fun Activity.next() = findViewById<View>(R.id.cardViewNext).performClick()

    /**
     * Waits for an asynchronous start and then consumes the intent, leaving the shadow queue empty
     * for later checks.
     */
    private fun Activity.nextStarted(): Intent {
        waitUntil { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    /** Types the local number on step 1, waits for the code field and sends the code; [code] gets the code sent. */
    private fun Activity.verify(number: String, code: (String) -> String = { it }) {
        type(R.id.editTextPhone, number)
        next()
        waitUntil { findViewById<View>(R.id.viewCode).isVisible }
        // For example, "311 1234567" is looked up as "+923111234567".
        type(R.id.editTextCode, code(backend.otpFor("+92" + number.replace(" ", ""))!!))
        next()
    }

    @Test
    fun signUpVerifiesThePhoneWithACodeThenRegistersAndSignsIn() {
        val step1 = start(SignUpStep1Activity.getIntent(getApplication()))
        step1.verify("311 1234567")
        val step3 = start(step1.nextStarted())
        assertTrue(step3 is SignUpStep3Activity)
        step3.type(R.id.editTextFullName, "Bilal Ahmed")
        step3.type(R.id.editTextPassword, "bilal-pass")
        step3.next()
        assertEquals(HomeEntryActivity::class.java.name, step3.nextStarted().component!!.className)
        assertEquals("Bilal Ahmed", SharedPrefs.fullName)
        // The token reaches the backend only after home is started, so this wait is needed before
        // reading it.
        waitUntil { backend.fcmTokens().isNotEmpty() } // queued by proceedSetup, sent after home opens
        assertEquals("+923111234567", backend.fcmTokens().values.single())
    }

    @Test
    fun aWrongCodeIsRefused() {
        val step1 = start(SignUpStep1Activity.getIntent(getApplication()))
        // Sends a code that always differs from the issued one: "111111" when the real code is
        // "000000", and "000000" otherwise.
        step1.verify("311 1234567") { if (it == "000000") "111111" else "000000" }
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(step1).nextStartedActivity)
    }

    @Test
    fun forgotPasswordVerifiesThePhoneThenSetsANewPasswordOfTheRequiredLengthAndSignsIn() {
        val signIn = start(SignInActivity.getIntent(getApplication()))
        signIn.findViewById<View>(R.id.textViewForgotPassword).performClick()
        // Forgot-password opens the same step 1 screen, but after verification it starts the reset
        // screen instead of step 3.
        val step1 = start(shadowOf(signIn).nextStartedActivity)
        step1.verify("300 1234567")
        val reset = start(step1.nextStarted())
        assertTrue(reset is ResetPasswordActivity)

        // "short" has 5 characters, one below the minimum of 6, so the field error shows.
        reset.type(R.id.editTextPassword, "short")
        reset.next()
        assertEquals("Password should be at least 6 characters", reset.findViewById<TextView>(R.id.textViewPasswordError).text)
        reset.type(R.id.editTextPassword, "new-secret")
        reset.next()
        assertEquals(HomeEntryActivity::class.java.name, reset.nextStarted().component!!.className)
        assertTrue(SharedPrefs.isLoggedIn)
        // Logging in directly with the new password succeeds, so the reset changed the password on
        // the backend.
        assertTrue(BaseBackend.getService().login("customauth/user/login/", "+923001234567", "new-secret").execute().isSuccessful)
    }
}
