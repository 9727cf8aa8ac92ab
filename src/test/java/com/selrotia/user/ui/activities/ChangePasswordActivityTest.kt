/*
 * Checks the change-password screen against the backend: a wrong current password makes the
 * server's error show under the current-password field only, then the right one lets the screen
 * finish, and a fresh login with the new password must succeed.
 */
package com.selrotia.user.ui.activities

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isVisible
import com.selrotia.AppTest
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication

class ChangePasswordActivityTest : AppTest() {

    @Test
    fun theServersErrorShowsUnderItsFieldThenTheRightPasswordChangesIt() {
        // The change request needs a signed-in user.
        signIn()
        val activity = Robolectric.buildActivity(ChangePasswordActivity::class.java,
            Intent(getApplication(), ChangePasswordActivity::class.java)).setup().get()
        val current = activity.findViewById<TextView>(R.id.editTextCurrentPassword)
        val currentError = activity.findViewById<TextView>(R.id.textViewCurrentPasswordError)
        current.text = "not-my-password"
        activity.findViewById<TextView>(R.id.editTextNewPassword).text = "changed-123"
        current.onEditorAction(EditorInfo.IME_ACTION_DONE) // the keyboard's action on the current-password field
        // The server answers asynchronously, so the test waits for the error to appear.
        waitUntil { currentError.isVisible }
        assertEquals("Your old password was entered incorrectly.", currentError.text)
        // The error is placed under the current-password field alone.
        assertFalse(activity.findViewById<View>(R.id.textViewNewPasswordError).isVisible)

        current.text = "secret123"
        activity.findViewById<View>(R.id.cardViewNext).performClick()
        waitUntil { activity.isFinishing }
        // Logging in again with the new password shows the change reached the backend, not only
        // that the screen closed.
        assertTrue(BaseBackend.getService().login("customauth/user/login/", "+923001234567", "changed-123").execute().isSuccessful)
    }
}
