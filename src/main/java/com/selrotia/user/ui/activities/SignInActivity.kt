/*
 * Signs a user in with a phone number and password. onCreate sets up a country code picker and
 * wires the controls. login checks the fields in a fixed order, turns the number into E.164 form
 * in phone, and posts it with the password. A successful reply queues an address fetch and hands
 * the auth response to proceedSetup. On a failed reply, handleErrors shows any per-field messages
 * from the server body, and a toast covers the rest. The guest path sets a shared flag and opens
 * home without signing in.
 */
package com.selrotia.user.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.TelephonyManager
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.network.response.AuthResponse
import com.selrotia.core.data.network.response.LoginErrorResponse
import com.selrotia.core.data.network.response.LoginErrorResponseJsonAdapter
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
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.hbb20.CountryCodePicker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import kotlinx.android.synthetic.main.activity_sign_in.*

class SignInActivity : AuthSetupActivity() {

    companion object {
        private const val KEY_IS_OPENED_FROM_SIGN_UP = "KEY_IS_OPENED_FROM_SIGN_UP"

        /**
         * The flag defaults to false, so callers outside the sign-up flow can leave it out.
         */
        fun getIntent(context: Context, isOpenedFromSignUp: Boolean = false) =
            Intent(context, SignInActivity::class.java).apply {
                putExtra(KEY_IS_OPENED_FROM_SIGN_UP, isOpenedFromSignUp)
            }
    }

    // Created in code by setupCountryCodePicker. Here it is used only for its selection dialog and
    // its selected country code.
    private lateinit var codePicker: CountryCodePicker
    // Set only by login once the number is valid, and read only after that.
    private lateinit var phone: String

    private var isOpenedFromSignUp: Boolean = false


    override fun getHomeIntent(): Intent =
        Intent(this, HomeEntryActivity::class.java)

    // The flag is set before home opens. It also hides textViewGuest whenever this screen is
    // created again, and this activity stays on the back stack.
    private fun openHome(view: View) {
        SharedPrefs.isGuestLoggedIn = true
        startActivity(Intent(this, HomeEntryActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)

        isOpenedFromSignUp = intent.getBooleanExtra(KEY_IS_OPENED_FROM_SIGN_UP, false)

        // Runs before the listeners are wired, so textViewCountryCode already holds a "+code"
        // value when login first reads it.
        setupCountryCodePicker()

        hideErrorLabels()

        imageViewBack.setOnClickListener { onClosePressed(imageViewBack) }
        textViewCountryCode.setOnClickListener { onCountryCodePressed(textViewCountryCode) }
        imageViewPasswordToggle.setOnClickListener {
            onPasswordTogglePressed(
                imageViewPasswordToggle
            )
        }
        cardViewNext.setOnClickListener { onLoginClicked(cardViewNext) }
        editTextPhone.setOnEditorActionListener { view, actionId, event ->
            onPhoneNumberActionPressed(
                view,
                actionId,
                event
            )
        }
        editTextPassword.setOnEditorActionListener { view, actionId, event ->
            onPasswordActionPressed(
                view,
                actionId,
                event
            )
        }
        // The watcher adds spacing as the user types. login passes that text to
        // PhoneNumberUtil.parse, which accepts such punctuation.
        editTextPhone.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        textViewGuest.setOnClickListener { openHome(textViewGuest) }
        textViewGuest.visibility =
            if (SharedPrefs.isGuestLoggedIn) View.GONE else View.VISIBLE

        textViewForgotPassword.setOnClickListener {
            onForgotPasswordClicked(textViewForgotPassword)
        }
    }

    // Any editor action from the password field tries to sign in. Returning false leaves the
    // default IME handling in place.
    private fun onPasswordActionPressed(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        login()
        return false
    }

    private fun onPhoneNumberActionPressed(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        editTextPassword.showKeyboard()
        return false
    }

    private fun onForgotPasswordClicked(view: View) {
        startActivity(SignUpStep1Activity.getIntent(this, true, true))
    }

    // Selected means the password is shown: a null transformation shows plain text. Changing the
    // transformation can reset the cursor, so it is moved back to the end of the text.
    private fun onPasswordTogglePressed(view: View) {
        view.isSelected = !view.isSelected

        editTextPassword.transformationMethod =
            if (view.isSelected.not()) PasswordTransformationMethod.getInstance() else null
        editTextPassword.setSelection(editTextPassword.text.toString().length)
    }

    private fun onLoginClicked(view: View) {
        login()
    }

    private fun login() {

        hideErrorLabels()
        // The checks run in order: phone blank, phone invalid, password blank, offline. The first
        // one that fails shows its message and stops.
        if (editTextPhone.text.toString().isBlank()) {
            textViewPhoneError.text = "Please enter phone number"
            textViewPhoneError.visibility = View.VISIBLE
            editTextPhone.showKeyboard()
            return
        }

        val code = textViewCountryCode.text
        val number = editTextPhone.text
        // For example, "+92" and "300 1234567" join into "+92300 1234567". Because the string
        // starts with "+", parse reads the country from it rather than from the remote-config
        // default region.
        val fullNumber = "$code$number"

        val phoneUtil = PhoneNumberUtil.getInstance()

        try {
            val phoneNumber: PhoneNumber = phoneUtil.parse(
                fullNumber, RemoteConfigUtil.string(
                    RemoteKey.txt_country_phone_code
                )
            )
            val isValid: Boolean = phoneUtil.isValidNumber(phoneNumber)
            if (isValid) {
                // E164 drops all formatting, so the example above becomes "+923001234567".
                val formattedPhone: String =
                    phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
                phone = formattedPhone
            } else {
                textViewPhoneError.text = "Please enter a valid phone number"
                textViewPhoneError.visibility = View.VISIBLE
                editTextPhone.showKeyboard()
                return
            }
        } catch (e: NumberParseException) {
            textViewPhoneError.text = "Please enter a valid phone number"
            textViewPhoneError.visibility = View.VISIBLE
            editTextPhone.showKeyboard()
            return
        }

        if (editTextPassword.text.toString().isBlank()) {
            textViewPasswordError.text = "Please enter password"
            textViewPasswordError.visibility = View.VISIBLE
            editTextPassword.showKeyboard()
            return
        }

        // Connectivity is checked only after local validation, so field errors still show when
        // offline.
        if (NetworkUtil.isConnected(this).not()) {
            showToast(RemoteKey.txt_error_internet_unavailable)
            return
        }

        showLoading()

        BaseBackend.getService().login(
            "customauth/user/login/",
            phone, editTextPassword.text.toString()
        ).enqueue(object : ResponseParser<AuthResponse>() {
            override fun onResponse(
                isSuccess: Boolean, response: AuthResponse?,
                error: ApiError?
            ) {
                // On failure the loader is hidden before errors show. Server field errors take
                // priority, and a toast appears only when none could be shown.
                if (isSuccess.not()) {
                    hideLoading()

                    if (handleErrors(error).not()) {
                        showToast(error)
                    }
                    return
                }

                response?.apply {
                    // The address fetch is queued before proceedSetup hands off to the base
                    // class's post-login flow.
                    SyncManager.createFetchRequest(
                        SyncRequestAction.FETCH_ADDRESSES
                    )
                    proceedSetup(response)
                }
            }
        })
    }

    // Parses the error body as LoginErrorResponse and shows the first message of each field list;
    // both labels can show at once. Returns true if either label was filled. A body that fails to
    // parse is logged and returns false, so the caller shows a toast. An empty list makes first()
    // throw, which the catch also absorbs.
    fun handleErrors(error: ApiError?): Boolean {
        var handled = false
        error?.run {
            response?.let { json ->
                val moshi = Moshi.Builder()
                    .build()
                val jsonAdapter: JsonAdapter<LoginErrorResponse> =
                    LoginErrorResponseJsonAdapter(moshi)

                try {
                    val errorResponse = jsonAdapter.fromJson(json)
                    errorResponse?.run {
                        phoneErrors?.run {
                            textViewPhoneError.text = first()
                            textViewPhoneError.visibility = View.VISIBLE
                            handled = true
                        }
                        passwordErrors?.run {
                            textViewPasswordError.text = this.first()
                            textViewPasswordError.visibility = View.VISIBLE
                            handled = true
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return handled
    }

    private fun onCountryCodePressed(view: View) {
        // With international numbers disabled, tapping does nothing and the code stays at "+92".
        if (RemoteConfigUtil.bool(RemoteKey.flag_international_phone_allowed)) {
            codePicker.launchCountrySelectionDialog()
        }
    }

    private fun onClosePressed(view: View) {
        finish()
    }

    private fun setupCountryCodePicker() {

        codePicker = CountryCodePicker(this)
        // "pk" is the starting country, and it stays in force when the flag is off.
        codePicker.setDefaultCountryUsingNameCode("pk")

        val allowInternationalNumber =
            RemoteConfigUtil.bool(RemoteKey.flag_international_phone_allowed)
        if (allowInternationalNumber) {
            // The network country ISO from the telephony service picks the initial country, and
            // the label shows that country's dialing code.
            val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val countryIso = telephonyManager.networkCountryIso
            codePicker.setCountryForNameCode(countryIso)

            val detectedCountryCode = codePicker.selectedCountryCode
            setCountryCode(detectedCountryCode)
        } else {
            setCountryCode("92")
        }

        // Links the picker to the phone field. The listener keeps the label in step with any later
        // choice from the dialog.
        codePicker.registerCarrierNumberEditText(editTextPhone)
        codePicker.setOnCountryChangeListener { updateCountryCode() }
    }

    private fun updateCountryCode() {
        val detectedCountryCode = codePicker.selectedCountryCode
        setCountryCode(detectedCountryCode)
    }

    private fun setCountryCode(code: String) {
        // Stored with a leading "+" because login puts this text directly in front of the typed
        // number.
        textViewCountryCode.text = "+$code"
    }

    private fun hideErrorLabels() {
        // Called at the start of each login attempt so messages from earlier attempts do not
        // linger.
        textViewPhoneError.visibility = View.GONE
        textViewPasswordError.visibility = View.GONE
    }

    override fun initTesting() {
        super.initTesting()
        // Pre-fills both fields from remote config, so the test account can sign in without
        // typing.
        editTextPhone.setText(RemoteConfigUtil.string(RemoteKey.txt_test_login_phone))
        editTextPassword.setText(RemoteConfigUtil.string(RemoteKey.txt_test_login_password))
    }
}
