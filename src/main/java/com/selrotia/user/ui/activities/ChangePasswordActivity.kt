/*
 * Validates a current and a new password typed by the user and sends them to the backend. On
 * success the screen closes; on failure the server's field errors are shown under the matching
 * input. changePassword is the single entry point, reached from the submit card and from the
 * editor action of either field. It clears both error labels, checks the fields in order and stops
 * at the first failure. Failed responses go to handleErrors, with a toast as the fallback when
 * nothing was shown, and two toggles switch each field between masked and plain text.
 */
package com.selrotia.user.ui.activities

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView

import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.extensions.showKeyboard
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.ui.custom.RcEditText
import com.selrotia.core.ui.custom.RcImageView
import com.selrotia.core.ui.custom.RcTextView
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import com.selrotia.user.R
import com.selrotia.user.data.network.Backend
import com.selrotia.user.data.network.response.ChangePasswordErrorResponse
import com.selrotia.user.data.network.response.ChangePasswordErrorResponseJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class ChangePasswordActivity : BaseActivity() {

    /**
     * Checks run in this order: current password blank, new password blank, new password too
     * short, no network; each failure shows one message and returns before any request.
     */
    private fun changePassword() {
        // Clears labels left from an earlier attempt, so only this attempt's errors are visible.
        hideErrorLabels()

        if (findViewById<RcEditText>(R.id.editTextCurrentPassword).text.toString().isBlank()) {
            findViewById<RcTextView>(R.id.textViewCurrentPasswordError).text = "Please enter current password"
            findViewById<RcTextView>(R.id.textViewCurrentPasswordError).visibility = View.VISIBLE
            // Puts focus and the keyboard on the field that failed.
            findViewById<RcEditText>(R.id.editTextCurrentPassword).showKeyboard()
            return
        }

        if (findViewById<RcEditText>(R.id.editTextNewPassword).text.toString().isBlank()) {
            findViewById<RcTextView>(R.id.textViewNewPasswordError).text = "Please enter new password"
            findViewById<RcTextView>(R.id.textViewNewPasswordError).visibility = View.VISIBLE
            findViewById<RcEditText>(R.id.editTextNewPassword).showKeyboard()
            return
        }

        // The remote limit is read as a double and truncated, so 8.0 gives 8 and 7.9 gives 7.
        val passwordLimit = RemoteConfigUtil.double(RemoteKey.num_password_limit).toInt()
        // Length is counted after trimming, so "  abc  " counts as 3, while the text sent below is
        // the untrimmed value.
        if (findViewById<RcEditText>(R.id.editTextNewPassword).text.toString().trim().length < passwordLimit) {
            findViewById<RcTextView>(R.id.textViewNewPasswordError).text = "Password should be at least $passwordLimit characters"
            findViewById<RcTextView>(R.id.textViewNewPasswordError).visibility = View.VISIBLE
            findViewById<RcEditText>(R.id.editTextNewPassword).showKeyboard()
            return
        }

        if (!NetworkUtil.isConnected(this)) {
            showToast(RemoteKey.txt_error_internet_unavailable)
            return
        }

        // Loading stays visible until the callback, which hides it on every outcome before
        // branching.
        showLoading()

        val currentPassword = findViewById<RcEditText>(R.id.editTextCurrentPassword).text.toString()
        val newPassword = findViewById<RcEditText>(R.id.editTextNewPassword).text.toString()

        Backend.service.changePassword(currentPassword, newPassword).enqueue(object : ResponseParser<Void>() {
            override fun onResponse(isSuccessful: Boolean, response: Void?, apiError: ApiError?) {
                hideLoading()

                if (isSuccessful) {
                    finish()
                    return
                }

                // A toast with the API error is the fallback when handleErrors put no message
                // under either field.
                if (!handleErrors(apiError)) {
                    showToast(apiError)
                }
            }
        })
    }

    private fun hideErrorLabels() {
        findViewById<RcTextView>(R.id.textViewCurrentPasswordError).visibility = View.GONE
        findViewById<RcTextView>(R.id.textViewNewPasswordError).visibility = View.GONE
    }

    /**
     * Returns true only if it put at least one server message under a field. It returns false when
     * there is no error or no response body, or when the body parses to null; each error list
     * shows only its first message.
     */
    fun handleErrors(apiError: ApiError?): Boolean {
        var handled = false
        val response = apiError?.response ?: return handled

        // The adapter is built on every call from a fresh Moshi instance.
        val moshi = Moshi.Builder().build()
        val jsonAdapter: JsonAdapter<ChangePasswordErrorResponse> = ChangePasswordErrorResponseJsonAdapter(moshi)

        // Any parse or display failure is caught, including first() on an empty list; handled
        // keeps what was set before it, so if oldPasswordErrors was shown and passwordErrors is
        // empty the result is still true.
        try {
            val parsedResponse = jsonAdapter.fromJson(response) ?: return handled

            if (parsedResponse.oldPasswordErrors != null) {
                findViewById<RcTextView>(R.id.textViewCurrentPasswordError).text = parsedResponse.oldPasswordErrors.first()
                findViewById<RcTextView>(R.id.textViewCurrentPasswordError).visibility = View.VISIBLE
                handled = true
            }
            if (parsedResponse.passwordErrors != null) {
                findViewById<RcTextView>(R.id.textViewNewPasswordError).text = parsedResponse.passwordErrors.first()
                findViewById<RcTextView>(R.id.textViewNewPasswordError).visibility = View.VISIBLE
                handled = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return handled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        // Starts with both error labels hidden regardless of the layout's defaults.
        hideErrorLabels()

        findViewById<RcImageView>(R.id.imageViewBack).setOnClickListener { onBackClicked(this, it) }
        findViewById<CardView>(R.id.cardViewNext).setOnClickListener { onSubmitClicked(this, it) }
        findViewById<RcEditText>(R.id.editTextCurrentPassword).setOnEditorActionListener { view, actionId, event -> onCurrentPasswordEditorAction(this, view, actionId, event) }
        findViewById<RcEditText>(R.id.editTextNewPassword).setOnEditorActionListener { view, actionId, event -> onNewPasswordEditorAction(this, view, actionId, event) }
        findViewById<AppCompatImageView>(R.id.imageViewCurrentPasswordToggle).setOnClickListener { onToggleCurrentPasswordVisibility(this, it) }
        findViewById<AppCompatImageView>(R.id.imageViewNewPasswordToggle).setOnClickListener { onToggleNewPasswordVisibility(this, it) }
    }

    companion object {

        private fun onBackClicked(activity: ChangePasswordActivity, view: View) {
            activity.finish()
        }

        private fun onSubmitClicked(activity: ChangePasswordActivity, view: View) {
            activity.changePassword()
        }

        /**
         * Any editor action on either field, whatever its actionId, submits; returning false
         * leaves the action unconsumed so the default handling still runs.
         */
        private fun onCurrentPasswordEditorAction(activity: ChangePasswordActivity, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            activity.changePassword()
            return false
        }

        private fun onNewPasswordEditorAction(activity: ChangePasswordActivity, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            activity.changePassword()
            return false
        }

        private fun onToggleCurrentPasswordVisibility(activity: ChangePasswordActivity, view: View) {
            // The toggle's selected state records the mode: selected shows plain text by clearing
            // the transformation, unselected restores the password mask.
            view.isSelected = !view.isSelected
            activity.findViewById<RcEditText>(R.id.editTextCurrentPassword).transformationMethod = if (view.isSelected) {
                null
            } else {
                PasswordTransformationMethod.getInstance()
            }

            // Moves the cursor back to the end of the text after the transformation change.
            activity.findViewById<RcEditText>(R.id.editTextCurrentPassword).setSelection(activity.findViewById<RcEditText>(R.id.editTextCurrentPassword).text.toString().length)
        }

        private fun onToggleNewPasswordVisibility(activity: ChangePasswordActivity, view: View) {
            view.isSelected = !view.isSelected
            activity.findViewById<RcEditText>(R.id.editTextNewPassword).transformationMethod = if (view.isSelected) {
                null
            } else {
                PasswordTransformationMethod.getInstance()
            }

            activity.findViewById<RcEditText>(R.id.editTextNewPassword).setSelection(activity.findViewById<RcEditText>(R.id.editTextNewPassword).text.toString().length)
        }
    }
}
