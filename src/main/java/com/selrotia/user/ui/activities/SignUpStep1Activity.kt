/*
 * One Next button runs two stages. While phone is null it validates the typed number, normalises
 * it to E.164 and requests a code. After that request succeeds, the number field locks and the
 * code field appears, and the same button instead sends the number and the entered code for
 * verification. A successful verification opens ResetPasswordActivity or SignUpStep3Activity,
 * depending on the flag read in onCreate, and closes this screen. Input errors appear under the
 * matching field, while network and server errors appear as toasts.
 */
package com.selrotia.user.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.data.network.response.VerifyOTPResponse
import com.selrotia.core.extensions.showKeyboard
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.ui.custom.RcCardView
import com.selrotia.core.ui.custom.RcEditText
import com.selrotia.core.ui.custom.RcImageView
import com.selrotia.core.ui.custom.RcTextView
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import com.selrotia.user.R
import com.selrotia.user.data.network.Backend
import com.selrotia.user.data.network.request.SendOTPRequest
import com.selrotia.user.data.network.request.VerifyOTPRequest
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/** Takes the phone, sends it a verification code, checks the code; then sign-up step 3 or, for a forgotten password, the reset screen. */
class SignUpStep1Activity : BaseActivity() {

    companion object {
        private const val KEY_IS_OPENED_FROM_SIGN_IN = "KEY_IS_OPENED_FROM_SIGN_IN"
        private const val KEY_IS_FORGOT_PASSWORD = "KEY_IS_FORGOT_PASSWORD"

        /**
         * Both flags default to false, which opens the sign-up flow.
         */
        fun getIntent(
            context: Context,
            isOpenedFromSignIn: Boolean = false,
            isForgotPassword: Boolean = false
        ): Intent {
            val intent = Intent(context, SignUpStep1Activity::class.java)
            intent.putExtra(KEY_IS_OPENED_FROM_SIGN_IN, isOpenedFromSignIn)
            intent.putExtra(KEY_IS_FORGOT_PASSWORD, isForgotPassword)
            return intent
        }
    }

    /**
     * Read once in onCreate. It sets the title and chooses the next screen after verification.
     */
    private var isForgotPassword = false

    // the E.164 phone the code was sent to; null until then
    private var phone: String? = null

    /**
     * Runs at the start of each action so an error from an earlier attempt doesn't stay visible.
     */
    private fun hideErrorLabels() {
        findViewById<RcTextView>(R.id.textViewPhoneError).visibility = View.GONE
        findViewById<RcTextView>(R.id.textViewCodeError).visibility = View.GONE
    }

    /**
     * Shows the message under the field and reopens the keyboard on that field so the user can
     * correct it.
     */
    private fun setError(labelId: Int, editTextId: Int, errorMessage: String) {
        findViewById<RcTextView>(labelId).text = errorMessage
        findViewById<RcTextView>(labelId).visibility = View.VISIBLE
        findViewById<RcEditText>(editTextId).showKeyboard()
    }

    private fun sendCode() {
        hideErrorLabels()
        val number = findViewById<RcEditText>(R.id.editTextPhone).text.toString()
        // isBlank also treats whitespace-only input as empty.
        if (number.isBlank()) {
            setError(R.id.textViewPhoneError, R.id.editTextPhone, "Please enter phone number")
            return
        }
        val phoneUtil = PhoneNumberUtil.getInstance()
        val formattedPhone = try {
            // The remote-config value is the default region. It only matters when the input lacks
            // a leading +, since a number starting with + carries its own country code.
            val phoneNumber = phoneUtil.parse(number, RemoteConfigUtil.string(RemoteKey.txt_country_phone_code))
            // This return leaves sendCode itself, so no request is sent for a number that parses
            // but is invalid.
            if (!phoneUtil.isValidNumber(phoneNumber)) {
                setError(R.id.textViewPhoneError, R.id.editTextPhone, "Please enter a valid phone number")
                return
            }
            // E.164 is a + followed by the country code and number with no spaces. That form is
            // sent to the server and later passed on.
            phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
        } catch (e: NumberParseException) {
            setError(R.id.textViewPhoneError, R.id.editTextPhone, "Please enter a valid phone number")
            return
        }
        // Validation runs before the connectivity check, so input errors show even when offline.
        if (!NetworkUtil.isConnected(this)) {
            showToast(RemoteKey.txt_error_internet_unavailable)
            return
        }
        showLoading()
        Backend.service.sendOTP(SendOTPRequest(formattedPhone)).enqueue(object : ResponseParser<Void>() {
            override fun onResponse(isSuccessful: Boolean, response: Void?, apiError: ApiError?) {
                hideLoading()
                if (!isSuccessful) {
                    showToast(apiError)
                    return
                }
                // Storing the phone only on success is what switches the Next button to
                // verification. Locking the field stops the verified number from differing from
                // the one typed.
                phone = formattedPhone
                findViewById<RcEditText>(R.id.editTextPhone).isEnabled = false
                findViewById<View>(R.id.viewCode).visibility = View.VISIBLE
                findViewById<RcEditText>(R.id.editTextCode).showKeyboard()
            }
        })
    }

    private fun verifyCode(phone: String) {
        hideErrorLabels()
        // The code is trimmed before the blank check and before being sent.
        val code = findViewById<RcEditText>(R.id.editTextCode).text.toString().trim()
        if (code.isBlank()) {
            setError(R.id.textViewCodeError, R.id.editTextCode, "Please enter the verification code")
            return
        }
        if (!NetworkUtil.isConnected(this)) {
            showToast(RemoteKey.txt_error_internet_unavailable)
            return
        }
        showLoading()
        Backend.service.verifyOTP(VerifyOTPRequest(phone, code)).enqueue(object : ResponseParser<VerifyOTPResponse>() {
            override fun onResponse(isSuccessful: Boolean, response: VerifyOTPResponse?, apiError: ApiError?) {
                hideLoading()
                if (!isSuccessful) {
                    showToast(apiError)
                    return
                }
                // If the body is null, the verification id passed on is null too.
                val verificationId = response?.verificationId
                startActivity(
                    if (isForgotPassword) ResetPasswordActivity.getIntent(this@SignUpStep1Activity, phone, null, verificationId)
                    else SignUpStep3Activity.getIntent(this@SignUpStep1Activity, phone, null, verificationId)
                )
                // Finishing means back from the next screen does not return to this one.
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_step1)

        isForgotPassword = intent.getBooleanExtra(KEY_IS_FORGOT_PASSWORD, false)
        // The layout is shared by both flows, and only the title text differs.
        findViewById<AppCompatTextView>(R.id.textViewTitle).text = if (isForgotPassword) "Forgot password" else "Sign up"

        // Errors start hidden whatever the layout defines.
        hideErrorLabels()

        findViewById<RcImageView>(R.id.imageViewBack).setOnClickListener {
            finish()
        }
        findViewById<RcCardView>(R.id.cardViewNext).setOnClickListener {
            // A non-null phone means a code was already sent, so the tap verifies. Otherwise it
            // sends a code.
            phone?.let { verifyCode(it) } ?: sendCode()
        }
    }
}
