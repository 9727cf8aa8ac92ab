// Stands in for the kotlin-android-extensions plugin's generated view properties for res/layout/activity_sign_in.xml.
package kotlinx.android.synthetic.main.activity_sign_in

import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.selrotia.core.ui.custom.RcCardView
import com.selrotia.core.ui.custom.RcEditText
import com.selrotia.core.ui.custom.RcTextView
import com.selrotia.user.R

/**
 * Looked up anew on every read, whereas the plugin's generated properties cached the views they
 * found inside an activity.
 */
val Activity.imageViewBack: AppCompatImageView get() = findViewById(R.id.imageViewBack)
val Activity.textViewCountryCode: AppCompatTextView get() = findViewById(R.id.textViewCountryCode)
val Activity.editTextPhone: RcEditText get() = findViewById(R.id.editTextPhone)
val Activity.textViewPhoneError: RcTextView get() = findViewById(R.id.textViewPhoneError)
val Activity.editTextPassword: RcEditText get() = findViewById(R.id.editTextPassword)
val Activity.imageViewPasswordToggle: AppCompatImageView get() = findViewById(R.id.imageViewPasswordToggle)
val Activity.textViewPasswordError: RcTextView get() = findViewById(R.id.textViewPasswordError)
val Activity.textViewForgotPassword: AppCompatTextView get() = findViewById(R.id.textViewForgotPassword)
val Activity.cardViewNext: RcCardView get() = findViewById(R.id.cardViewNext)
val Activity.textViewGuest: AppCompatTextView get() = findViewById(R.id.textViewGuest)
