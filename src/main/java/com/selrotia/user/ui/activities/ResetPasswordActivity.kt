package com.selrotia.user.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.response.AuthResponse
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequestAction
import com.selrotia.core.extensions.showKeyboard
import com.selrotia.core.ui.activities.AuthSetupActivity
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import com.selrotia.core.utils.SharedPrefs
import com.selrotia.user.R
import com.selrotia.user.data.network.Backend
import com.selrotia.user.data.network.request.ResetPasswordRequest
import com.selrotia.user.data.network.response.RegisterErrorResponse
import com.selrotia.user.data.network.response.RegisterErrorResponseJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import kotlinx.android.synthetic.main.activity_reset_password.*

class ResetPasswordActivity : AuthSetupActivity() {

    // Required for the request body; onCreate assigns it from the intent before any click handler
    // can read it.
    private lateinit var phone: String
    private var firebaseId: String? = null
    private var otpVerificationId: String? = null

    companion object {
        private const val KEY_PHONE = "KEY_PHONE"
        private const val KEY_FIREBASE_ID = "KEY_FIREBASE_ID"
        private const val KEY_OTP_VERIFICATION_ID = "KEY_OTP_VERIFICATION_ID"

        /**
         * Builds the only intent this screen reads: the phone number plus the two optional
         * verification ids, which may be null and are passed through unchanged to the reset
         * request.
         */
        fun getIntent(context: Context, phone: String, firebaseId: String?, otpVerificationId: String?): Intent {
            return Intent(context, ResetPasswordActivity::class.java).apply {
                putExtra(KEY_PHONE, phone)
                putExtra(KEY_FIREBASE_ID, firebaseId)
                putExtra(KEY_OTP_VERIFICATION_ID, otpVerificationId)
            }
        }
    }

    override fun getHomeIntent(): Intent = Intent(this, HomeEntryActivity::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        // The phone extra must be present; a missing extra makes the non-null assertion throw
        // here.
        phone = intent.getStringExtra(KEY_PHONE)!!
        firebaseId = intent.getStringExtra(KEY_FIREBASE_ID)
        otpVerificationId = intent.getStringExtra(KEY_OTP_VERIFICATION_ID)
        hideErrorLabels()
        imageViewBack.setOnClickListener {
            finish()
        }
        cardViewNext.setOnClickListener {
            updateInfo()
        }
        // The selected state means the password is shown as plain text: a null transformation
        // method displays the raw characters, and the password transformation masks them again.
        imageViewPasswordToggle.setOnClickListener {
            it.isSelected = !it.isSelected
            editTextPassword.transformationMethod =
                if (it.isSelected) {
                    null
                } else {
                    PasswordTransformationMethod.getInstance()
                }
            // Moves the cursor back to the end of the text after the display mode changes.
            editTextPassword.setSelection(editTextPassword.text.toString().length)
        }
    }

    private fun hideErrorLabels() {
        textViewPasswordError.visibility = View.GONE
    }

    // Checks run in order and stop at the first failure: blank input, then minimum length, then
    // connectivity; the request is sent only if all three pass.
    private fun updateInfo() {
        hideErrorLabels()
        if (editTextPassword.text.toString().isBlank()) {
            setPasswordError("Please enter new password")
            return
        }
        // The remote value is truncated, so 6.9 becomes a limit of 6; with a limit of 8, "abc12"
        // (length 5) shows the length error.
        val passwordLimit = RemoteConfigUtil.double(RemoteKey.num_password_limit).toInt()
        if (editTextPassword.text.toString().length < passwordLimit) {
            setPasswordError("Password should be at least $passwordLimit characters")
            return
        }
        if (!NetworkUtil.isConnected(this)) {
            showToast(RemoteKey.txt_error_internet_unavailable)
            return
        }
        // The loading state starts before the call and is cleared at the top of the callback,
        // whatever the outcome.
        showLoading()
        val body = ResetPasswordRequest(
            phone,
            editTextPassword.text.toString(),
            firebaseId,
            otpVerificationId
        )
        Backend.service.resetPassword(body).enqueue(object : ResponseParser<AuthResponse>() {
            override fun onResponse(isSuccessful: Boolean, response: AuthResponse?, apiError: ApiError?) {
                hideLoading()
                if (isSuccessful) {
                    // A successful call with no body hides the loader but does nothing else.
                    response?.let {
                        // Queues an address fetch before handing the auth response to the shared
                        // setup flow.
                        SyncManager.createFetchRequest(SyncRequestAction.FETCH_ADDRESSES)
                        proceedSetup(it)
                    }
                } else {
                    // The generic error toast appears only when handleErrors found no field error
                    // to show.
                    if (!handleErrors(apiError)) showToast(apiError)
                }
            }
        })
    }

    private fun setPasswordError(errorMessage: String) {
        textViewPasswordError.text = errorMessage
        textViewPasswordError.visibility = View.VISIBLE
        editTextPassword.showKeyboard()
    }

    // Shows every field error found in the response; returns true if any was shown.
    fun handleErrors(apiError: ApiError?): Boolean {
        var handled = false
        // With no error or no error body this returns false, so the caller falls back to its
        // generic toast.
        apiError?.response?.let { response ->
            val moshi = Moshi.Builder().build()
            // A new Moshi instance and adapter are built on every call.
            val jsonAdapter: JsonAdapter<RegisterErrorResponse> = RegisterErrorResponseJsonAdapter(moshi)
            try {
                jsonAdapter.fromJson(response)?.let {
                    // Only the first message of each non-null list is used; phone and user id
                    // errors go to toasts, while the password error goes to the inline label.
                    if (it.phoneErrors != null) {
                        showToast(it.phoneErrors!!.first())
                        handled = true
                    }
                    if (it.passwordErrors != null) {
                        textViewPasswordError.text = it.passwordErrors!!.first()
                        textViewPasswordError.visibility = View.VISIBLE
                        handled = true
                    }
                    if (it.userIdErrors != null) {
                        showToast(it.userIdErrors!!.first())
                        handled = true
                    }
                }
            } catch (e: Exception) {
                // A parse failure is printed and swallowed, and handled keeps any value set before
                // the exception.
                e.printStackTrace()
            }
        }
        return handled
    }

    override fun onResume() {
        super.onResume()
        // If a login is already stored when this screen returns to the foreground, the screen
        // closes itself.
        if (SharedPrefs.isLoggedIn) finish()
    }

}
