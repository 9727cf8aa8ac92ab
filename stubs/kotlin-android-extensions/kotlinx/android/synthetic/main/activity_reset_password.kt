// Stands in for the kotlin-android-extensions plugin's generated view properties for res/layout/activity_reset_password.xml.
package kotlinx.android.synthetic.main.activity_reset_password

import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import com.selrotia.core.ui.custom.RcCardView
import com.selrotia.core.ui.custom.RcEditText
import com.selrotia.core.ui.custom.RcTextView
import com.selrotia.user.R

/**
 * Looked up anew on every read, whereas the plugin cached the views it found inside an activity.
 */
val Activity.imageViewBack: AppCompatImageView get() = findViewById(R.id.imageViewBack)
val Activity.editTextPassword: RcEditText get() = findViewById(R.id.editTextPassword)
val Activity.imageViewPasswordToggle: AppCompatImageView get() = findViewById(R.id.imageViewPasswordToggle)
val Activity.textViewPasswordError: RcTextView get() = findViewById(R.id.textViewPasswordError)
val Activity.cardViewNext: RcCardView get() = findViewById(R.id.cardViewNext)
