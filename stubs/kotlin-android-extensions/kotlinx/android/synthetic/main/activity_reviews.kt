// Stands in for the kotlin-android-extensions plugin's generated view properties for
// res/layout/activity_reviews.xml: each finds its view by id on the activity.
package kotlinx.android.synthetic.main.activity_reviews

import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.selrotia.user.R

val Activity.textViewTitle: AppCompatTextView get() = findViewById(R.id.textViewTitle)
val Activity.imageViewBack: AppCompatImageView get() = findViewById(R.id.imageViewBack)
