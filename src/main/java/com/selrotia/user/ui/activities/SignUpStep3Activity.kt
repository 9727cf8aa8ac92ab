/*
 * Final sign-up screen: collects a full name and password for a phone number verified earlier,
 * checks them locally, then registers through the Firebase or the OTP endpoint depending on which
 * id arrived in the launch intent. getIntent packs the phone and ids into extras, and onCreate
 * reads them back into fields and wires the back, next and password-visibility controls. The next
 * button runs updateInfo, whose request reports to signupCallBack. Failures go through
 * handleErrors for field-specific messages, while success queues an address fetch and passes the
 * AuthResponse to proceedSetup.
 */
package com.selrotia.user.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible

import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.response.AuthResponse
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequestAction
import com.selrotia.core.extensions.showKeyboard
import com.selrotia.core.ui.activities.AuthSetupActivity
import com.selrotia.core.ui.custom.RcCardView
import com.selrotia.core.ui.custom.RcEditText
import com.selrotia.core.ui.custom.RcImageView
import com.selrotia.core.ui.custom.RcTextView
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import com.selrotia.user.R
import com.selrotia.user.data.network.Backend
import com.selrotia.user.data.network.request.RegisterRequest
import com.selrotia.user.data.network.response.RegisterErrorResponse
import com.selrotia.user.data.network.response.RegisterErrorResponseJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class SignUpStep3Activity : AuthSetupActivity() {

    companion object {
        /**
         * Extra keys shared by getIntent and onCreate; changing one side alone would lose that
         * value.
         */
        private const val KEY_PHONE = "KEY_PHONE"
        private const val KEY_FIREBASE_ID = "KEY_FIREBASE_ID"
        private const val KEY_OTP_VERIFICATION_ID = "KEY_OTP_VERIFICATION_ID"

        /**
         * The phone is required, while either id may be null; a null firebaseId read back in
         * onCreate makes updateInfo use the OTP endpoint.
         */
        fun getIntent(
            context: Context,
            phone: String,
            firebaseId: String?,
            otpVerificationId: String?
        ): Intent {
            val intent = Intent(context, SignUpStep3Activity::class.java)
            intent.putExtra(KEY_PHONE, phone)
            intent.putExtra(KEY_FIREBASE_ID, firebaseId)
            intent.putExtra(KEY_OTP_VERIFICATION_ID, otpVerificationId)
            return intent
        }
    }

    /**
     * Assigned from the intent in onCreate; because it is lateinit, reading it before then throws.
     */
    private lateinit var phone: String
    private var firebaseId: String? = null
    private var otpVerificationId: String? = null

    override fun getHomeIntent(): Intent {
        return Intent(this, HomeEntryActivity::class.java)
    }

    /**
     * Serves both register calls in updateInfo. Loading is hidden on every outcome. A failed call
     * reveals the back button and then shows either the field messages from handleErrors or a
     * generic toast, never both. A successful call with a null body only hides loading.
     */
    private val signupCallBack = object : ResponseParser<AuthResponse>() {
        override fun onResponse(
            isSuccessful: Boolean,
            response: AuthResponse?,
            apiError: ApiError?
        ) {
            hideLoading()
            if (!isSuccessful) {
                findViewById<RcImageView>(R.id.imageViewBack).isVisible = true
                if (handleErrors(apiError)) return
                showToast(apiError)

            } else {
                response?.let {
                    SyncManager.createFetchRequest(SyncRequestAction.FETCH_ADDRESSES)
                    proceedSetup(it)
                }
            }
        }
    }

    /**
     * Handles the API errors.
     *
     * @param apiError The ApiError object returned by the server if any api error occurs
     * @return true if error is handled and UI is updated, otherwise false
     */
    fun handleErrors(apiError: ApiError?): Boolean {
        // Parses the raw error body with the generated adapter. The phone, password and user id
        // groups are checked independently, so several can apply at once, each showing only its
        // first message. Returns false when there is no error body or parsing throws; an empty
        // list makes first() throw, and the catch absorbs that too.
        var handled = false
        apiError?.response?.let {
            val moshi = Moshi.Builder().build()
            val adapter: JsonAdapter<RegisterErrorResponse> = RegisterErrorResponseJsonAdapter(moshi)
            try {
                val errorResponse = adapter.fromJson(it)
                errorResponse?.let {
                    it.phoneErrors?.let {
                        showToast(it.first())
                        handled = true
                    }
                    it.passwordErrors?.let {
                        findViewById<RcTextView>(R.id.textViewPasswordError).text = it.first()
                        findViewById<RcTextView>(R.id.textViewPasswordError).isVisible = true
                        handled = true
                    }
                    it.userIdErrors?.let {
                        showToast(it.first())
                        handled = true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return handled
    }

    /**
     * Clearing the task leaves onboarding as the only activity, so back cannot return to this or
     * earlier sign-up screens.
     */
    private fun goBackToOnboarding() {
        val intent = Intent(
            this,
            OnboardingActivity::class.java
        ).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK }
        startActivity(intent)
    }

    private fun hideErrorLabels() {
        findViewById<RcTextView>(R.id.textViewFullNameError).visibility = View.GONE
        findViewById<RcTextView>(R.id.textViewPasswordError).visibility = View.GONE
    }

    /**
     * Shows the message under the name field and opens the keyboard on that field for correction.
     */
    private fun setFullNameError(errorMessage: String) {
        findViewById<RcTextView>(R.id.textViewFullNameError).text = errorMessage
        findViewById<RcTextView>(R.id.textViewFullNameError).visibility = View.VISIBLE
        findViewById<RcEditText>(R.id.editTextFullName).showKeyboard()
    }

    private fun setPasswordError(errorMessage: String) {
        findViewById<RcTextView>(R.id.textViewPasswordError).text = errorMessage
        findViewById<RcTextView>(R.id.textViewPasswordError).visibility = View.VISIBLE
        findViewById<RcEditText>(R.id.editTextPassword).showKeyboard()
    }

    private fun updateInfo() {
        // Clears labels from the previous attempt so only this attempt's first failing check is
        // visible; the name is checked before the password.
        hideErrorLabels()
        if (findViewById<RcEditText>(R.id.editTextFullName).text.toString().isBlank()) {
            setFullNameError("Please enter full name")
            return
        } else if (findViewById<RcEditText>(R.id.editTextPassword).text.toString().isBlank()) {
            setPasswordError("Please enter password")
            return
        }

        // The remote value is a double truncated to an int: 6.0 gives 6, so a five-character
        // password fails with "Password should be at least 6 characters".
        val passwordLimit = RemoteConfigUtil.double(RemoteKey.num_password_limit).toInt()
        if (findViewById<RcEditText>(R.id.editTextPassword).text.toString().length < passwordLimit) {
            setPasswordError("Password should be at least " + passwordLimit + " characters")
            return
        }

        // Runs after local validation and before showLoading, so an offline tap only shows a
        // toast.
        if (!NetworkUtil.isConnected(this)) {
            showToast(RemoteKey.txt_error_internet_unavailable)
            return
        }

        showLoading()
        val name = findViewById<RcEditText>(R.id.editTextFullName).text.toString()
        val password = findViewById<RcEditText>(R.id.editTextPassword).text.toString()

        val registerRequest = RegisterRequest(
            name,
            phone,
            password,
            firebaseId,
            otpVerificationId,
        )
        // Both ids are sent either way; a Firebase id picks the Firebase endpoint, otherwise the
        // OTP endpoint is used, even if otpVerificationId is also null.
        if (firebaseId != null) {
            Backend.service.registerUsingFirebase(registerRequest).enqueue(signupCallBack)
        } else {
            Backend.service.registerUsingOTP(registerRequest).enqueue(signupCallBack)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_step3)

        // The non-null assertion throws if the phone extra is missing; getIntent always supplies
        // it.
        phone = intent.getStringExtra(KEY_PHONE)!!
        firebaseId = intent.getStringExtra(KEY_FIREBASE_ID)
        otpVerificationId = intent.getStringExtra(KEY_OTP_VERIFICATION_ID)

        hideErrorLabels()

        findViewById<RcImageView>(R.id.imageViewBack).setOnClickListener {
            goBackToOnboarding()
        }
        findViewById<RcCardView>(R.id.cardViewNext).setOnClickListener {
            updateInfo()
        }
        findViewById<AppCompatImageView>(R.id.imageViewPasswordToggle).setOnClickListener {
            // The selected state acts as the visibility flag: selected removes masking to show
            // plain text, and unselected masks it again.
            it.isSelected = !it.isSelected
            findViewById<RcEditText>(R.id.editTextPassword).transformationMethod =
                if (it.isSelected) null else PasswordTransformationMethod.getInstance()
            // Puts the cursor after the last character so editing continues at the end after the
            // display switches.
            findViewById<RcEditText>(R.id.editTextPassword).setSelection(
                findViewById<RcEditText>(
                    R.id.editTextPassword
                ).text.toString().length
            )
        }
    }
}
