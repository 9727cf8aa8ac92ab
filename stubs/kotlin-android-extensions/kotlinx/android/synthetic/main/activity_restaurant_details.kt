// Stands in for the kotlin-android-extensions plugin's generated view properties for
// res/layout/activity_restaurant_details.xml: each finds its view by id on the activity.
package kotlinx.android.synthetic.main.activity_restaurant_details

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.willy.ratingbar.ScaleRatingBar
import com.selrotia.user.R

/**
 * Each property calls findViewById again on every read, whereas the plugin's generated properties
 * cached each view they found inside an activity.
 */
val Activity.recyclerViewFeaturedItems: RecyclerView get() = findViewById(R.id.recyclerViewFeaturedItems)
val Activity.recyclerViewMenu: RecyclerView get() = findViewById(R.id.recyclerViewMenu)
val Activity.imageViewBack: AppCompatImageView get() = findViewById(R.id.imageViewBack)
val Activity.viewRatingInfo: LinearLayout get() = findViewById(R.id.viewRatingInfo)
val Activity.cardViewCart: MaterialCardView get() = findViewById(R.id.cardViewCart)
val Activity.viewDistance: LinearLayout get() = findViewById(R.id.viewDistance)
val Activity.textViewDistance: AppCompatTextView get() = findViewById(R.id.textViewDistance)
val Activity.viewOverlay: FrameLayout get() = findViewById(R.id.viewOverlay)
val Activity.textViewTitle: AppCompatTextView get() = findViewById(R.id.textViewTitle)
val Activity.textViewRating: AppCompatTextView get() = findViewById(R.id.textViewRating)
val Activity.ratingBar: ScaleRatingBar get() = findViewById(R.id.ratingBar)
val Activity.textViewRatingCount: AppCompatTextView get() = findViewById(R.id.textViewRatingCount)
val Activity.textViewCategories: AppCompatTextView get() = findViewById(R.id.textViewCategories)
val Activity.textViewOpenStatus: AppCompatTextView get() = findViewById(R.id.textViewOpenStatus)
val Activity.viewOpenStatus: LinearLayout get() = findViewById(R.id.viewOpenStatus)
val Activity.viewFeaturedItems: LinearLayout get() = findViewById(R.id.viewFeaturedItems)
val Activity.textViewCartItemCount: AppCompatTextView get() = findViewById(R.id.textViewCartItemCount)
val Activity.textViewCartTitle: AppCompatTextView get() = findViewById(R.id.textViewCartTitle)
