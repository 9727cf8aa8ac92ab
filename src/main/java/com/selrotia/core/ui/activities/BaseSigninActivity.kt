/*
 * Checks the phone number and password typed into the sign-in layout, rewrites the number in E.164
 * form with libphonenumber, and posts both to the endpoint a subclass gives through loginEndpoint.
 * onCreate builds a CountryCodePicker that is never added to the layout and copies its calling
 * code into the country-code label. login reads that label together with the typed digits, so the
 * label must be filled before any attempt. A successful reply goes to proceedSetup. A failed one
 * is first turned into per-field messages by handleErrors, with a toast used only when no field
 * message is shown.
 */
package com.selrotia.core.ui.activities

import android.content.Context
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.TelephonyManager
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.selrotia.core.R
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.network.response.AuthResponse
import com.selrotia.core.data.network.response.LoginErrorResponse
import com.selrotia.core.data.network.response.LoginErrorResponseJsonAdapter
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.extensions.showKeyboard
import com.selrotia.core.ui.custom.RcCardView
import com.selrotia.core.ui.custom.RcEditText
import com.selrotia.core.ui.custom.RcTextView
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.hbb20.CountryCodePicker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

abstract class BaseSigninActivity : AuthSetupActivity() {

    /**
     * Built in setupCountryCodePicker during onCreate and only used for its selection dialog and
     * selected calling code, so onCountryCodeClick and syncCountryCode rely on onCreate having
     * run.
     */
    private lateinit var codePicker: CountryCodePicker
    /**
     * Assigned only after the number passes validation in login and holds the E.164 string sent to
     * the backend.
     */
    private lateinit var phone: String

    abstract val loginEndpoint: String

    private fun hideErrorLabels() {
        findViewById<RcTextView>(R.id.textViewPhoneError).visibility = View.GONE
        findViewById<RcTextView>(R.id.textViewPasswordError).visibility = View.GONE
    }

    private fun login() {
        // Clears labels from the previous attempt so only this attempt's messages are shown.
        hideErrorLabels()
        // An empty field gets its own message here instead of the generic invalid-number message
        // from parsing.
        if (findViewById<RcEditText>(R.id.editTextPhone).text.toString().isBlank()) {
            findViewById<RcTextView>(R.id.textViewPhoneError).apply {
                text = "Please enter phone number"
                visibility = View.VISIBLE
            }
            findViewById<RcEditText>(R.id.editTextPhone).showKeyboard()
            return
        }

        // The label already starts with a plus, so this gives for example "+92" followed by "300
        // 1234567", and the parser reads the country from the string itself.
        val strPhone = "" + findViewById<AppCompatTextView>(R.id.textViewCountryCode).text +
                findViewById<RcEditText>(R.id.editTextPhone).text
        val phoneUtil = PhoneNumberUtil.getInstance()
        try {
            // libphonenumber uses the region from remote config only when the text has no leading
            // plus.
            val numberProto = phoneUtil.parse(strPhone, RemoteConfigUtil.string(RemoteKey.txt_country_phone_code))
            val valid = phoneUtil.isValidNumber(numberProto)
            if (!valid) {
                findViewById<RcTextView>(R.id.textViewPhoneError).apply {
                    text = "Please enter a valid phone number"
                    visibility = View.VISIBLE
                }
                findViewById<RcEditText>(R.id.editTextPhone).showKeyboard()
                return
            }
            // E.164 removes the separators the formatting watcher inserted, so "+92 300 1234567"
            // becomes "+923001234567".
            phone = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164)
        } catch (e: NumberParseException) {
            findViewById<RcTextView>(R.id.textViewPhoneError).apply {
                text = "Please enter a valid phone number"
                visibility = View.VISIBLE
            }
            findViewById<RcEditText>(R.id.editTextPhone).showKeyboard()
            return
        }

        if (findViewById<RcEditText>(R.id.editTextPassword).text.toString().isBlank()) {
            findViewById<RcTextView>(R.id.textViewPasswordError).visibility = View.VISIBLE
            findViewById<RcEditText>(R.id.editTextPassword).showKeyboard()
            return
        }

        // Connectivity is checked only after field validation, so field errors still show while
        // offline.
        if (!NetworkUtil.isConnected(this)) {
            showToast(RemoteKey.txt_error_internet_unavailable)
            return
        }

        // It is paired with hideLoading at the top of onResponse, which runs on both success and
        // failure.
        showLoading()

        val call = BaseBackend.getService()
            .login(loginEndpoint, phone, findViewById<RcEditText>(R.id.editTextPassword).text.toString())
        call.enqueue(object : ResponseParser<AuthResponse>() {
            override fun onResponse(isSuccessful: Boolean, response: AuthResponse?, apiError: ApiError?) {
                hideLoading()
                if (!isSuccessful) {
                    // handleErrors returns true only when it put a message under at least one
                    // field; otherwise the generic toast is shown.
                    if (!handleErrors(apiError)) {
                        showToast(apiError)
                    }
                    return
                }
                // A successful reply with a null body hides the loader and does nothing else.
                response?.let { this@BaseSigninActivity.proceedSetup(it) }
            }
        })
    }

    private fun onCountryCodeClick(view: View) {
        // With the flag off the label ignores taps and keeps the fixed code set in
        // setupCountryCodePicker.
        if (RemoteConfigUtil.bool(RemoteKey.flag_international_phone_allowed)) {
            codePicker.launchCountrySelectionDialog()
        }
    }

    private fun onPasswordToggleClick(view: View) {
        // The toggle's selected state acts as the visibility flag: selected removes the
        // transformation and shows plain text.
        view.isSelected = !view.isSelected
        findViewById<RcEditText>(R.id.editTextPassword)
            .transformationMethod = if (view.isSelected) null else PasswordTransformationMethod.getInstance()
        // Puts the cursor after the last character, so typing continues at the end after the
        // toggle.
        findViewById<RcEditText>(R.id.editTextPassword)
            .setSelection(findViewById<RcEditText>(R.id.editTextPassword).text.toString().length)
    }

    private fun onLoginClick(view: View) {
        login()
    }

    /**
     * The phone field's editor action moves to the password field instead of submitting.
     */
    private fun onPhoneEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        findViewById<RcEditText>(R.id.editTextPassword).showKeyboard()
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false
    }

    private fun onPasswordEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        login()
        return false
    }

    private fun setCountryCode(code: String) {
        findViewById<AppCompatTextView>(R.id.textViewCountryCode).text = "+$code"
    }

    private fun setupCountryCodePicker() {
        codePicker = CountryCodePicker(this)
        // This default is set before the network-based lookup below.
        codePicker.setDefaultCountryUsingNameCode("pk")
        if (RemoteConfigUtil.bool(RemoteKey.flag_international_phone_allowed)) {
            val telMgr = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Selects the country from the ISO code of the registered mobile network.
            codePicker.setCountryForNameCode(telMgr.networkCountryIso)
            setCountryCode(codePicker.selectedCountryCode)
        } else {
            // Without the flag the label keeps this fixed code, and picker changes are not copied
            // into it.
            setCountryCode("92")
        }
        codePicker.registerCarrierNumberEditText(findViewById<RcEditText>(R.id.editTextPhone))
        // Copies dialog selections into the label, which login reads when building the number.
        codePicker.setOnCountryChangeListener { syncCountryCode() }
    }

    private fun syncCountryCode() {
        setCountryCode(codePicker.selectedCountryCode)
    }

    /**
     * Decodes the error body with the generated Moshi adapter and shows the first message of the
     * phone list and then the password list. It returns true if either list was present. If
     * decoding throws, the exception is only printed and the result stays false. An empty list
     * makes first() throw before that field sets the flag, and the catch then skips the password
     * field as well.
     */
    fun handleErrors(apiError: ApiError?): Boolean {
        var hasErrors = false
        apiError?.response?.let { errorResponse ->
            val moshi = Moshi.Builder().build()
            val errorAdapter: JsonAdapter<LoginErrorResponse> = LoginErrorResponseJsonAdapter(moshi)
            try {
                val loginErrorResponse = errorAdapter.fromJson(errorResponse)
                loginErrorResponse?.let {
                    val phoneErrors = it.phoneErrors
                    phoneErrors?.let { errors ->
                        findViewById<RcTextView>(R.id.textViewPhoneError).apply {
                            text = errors.first()
                            visibility = View.VISIBLE
                        }
                        hasErrors = true
                    }
                    val passwordErrors = it.passwordErrors
                    passwordErrors?.let { errors ->
                        findViewById<RcTextView>(R.id.textViewPasswordError).apply {
                            text = errors.first()
                            visibility = View.VISIBLE
                        }
                        hasErrors = true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return hasErrors
    }

    override fun initTesting() {
        super.initTesting()
        // Fills both fields with test credentials from remote config after the parent's test setup
        // has run.
        findViewById<RcEditText>(R.id.editTextPhone).setText(RemoteConfigUtil.string(RemoteKey.txt_test_login_phone))
        findViewById<RcEditText>(R.id.editTextPassword).setText(RemoteConfigUtil.string(RemoteKey.txt_test_login_password))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be in place before setupCountryCodePicker, because that method looks up
        // the label and the phone field.
        setContentView(R.layout.activity_signin)

        setupCountryCodePicker()
        hideErrorLabels()

        findViewById<AppCompatTextView>(R.id.textViewCountryCode).setOnClickListener { view -> onCountryCodeClick(view)  }
        findViewById<AppCompatImageView>(R.id.imageViewPasswordToggle)
            .setOnClickListener { view -> onPasswordToggleClick(view)  }
        findViewById<RcCardView>(R.id.cardViewNext).setOnClickListener { view -> onLoginClick(view)  }
        findViewById<RcEditText>(R.id.editTextPhone)
            .setOnEditorActionListener { view, actionId, event -> onPhoneEditorAction(view, actionId, event) }
        findViewById<RcEditText>(R.id.editTextPassword)
            .setOnEditorActionListener { view, actionId, event -> onPasswordEditorAction(view, actionId, event) }

        // Inserts separators while the user types; login's parse and E.164 formatting remove them
        // again.
        findViewById<RcEditText>(R.id.editTextPhone).addTextChangedListener(PhoneNumberFormattingTextWatcher())
    }
}
