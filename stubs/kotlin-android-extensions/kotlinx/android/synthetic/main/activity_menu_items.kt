// Stands in for the kotlin-android-extensions plugin's generated view properties for
// res/layout/activity_menu_items.xml: each finds its view by id on the activity.
package kotlinx.android.synthetic.main.activity_menu_items

import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.card.MaterialCardView
import com.selrotia.user.R

/**
 * Calls findViewById on every read, whereas the plugin's generated properties cached each view
 * they found inside an activity.
 */
val Activity.swipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeRefreshLayout)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.textViewTitle: AppCompatTextView get() = findViewById(R.id.textViewTitle)
val Activity.imageViewBack: AppCompatImageView get() = findViewById(R.id.imageViewBack)
val Activity.cardViewCart: MaterialCardView get() = findViewById(R.id.cardViewCart)
val Activity.textViewCartItemCount: AppCompatTextView get() = findViewById(R.id.textViewCartItemCount)
val Activity.textViewCartTitle: AppCompatTextView get() = findViewById(R.id.textViewCartTitle)
