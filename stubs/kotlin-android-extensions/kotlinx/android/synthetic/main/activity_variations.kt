// Stands in for the kotlin-android-extensions plugin's generated view properties for res/layout/activity_variations.xml.
package kotlinx.android.synthetic.main.activity_variations

import android.app.Activity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.selrotia.user.R

/**
 * Each property calls findViewById again on every read, whereas the plugin's generated properties
 * cached each view they found inside an activity.
 */
val Activity.scrollView: NestedScrollView get() = findViewById(R.id.scrollView)
val Activity.viewPager: ViewPager2 get() = findViewById(R.id.viewPager)
val Activity.cardViewClose: MaterialCardView get() = findViewById(R.id.cardViewClose)
val Activity.tabLayoutDots: TabLayout get() = findViewById(R.id.tabLayoutDots)
val Activity.textViewTitle: AppCompatTextView get() = findViewById(R.id.textViewTitle)
val Activity.textViewDescription: AppCompatTextView get() = findViewById(R.id.textViewDescription)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.imageViewMinus: AppCompatImageView get() = findViewById(R.id.imageViewMinus)
val Activity.textViewQuantity: AppCompatTextView get() = findViewById(R.id.textViewQuantity)
val Activity.imageViewPlus: AppCompatImageView get() = findViewById(R.id.imageViewPlus)
val Activity.imageViewShowInstructions: AppCompatImageView get() = findViewById(R.id.imageViewShowInstructions)
val Activity.cardViewInstructions: MaterialCardView get() = findViewById(R.id.cardViewInstructions)
val Activity.editTextInstructions: AppCompatEditText get() = findViewById(R.id.editTextInstructions)
val Activity.cardViewAdd: MaterialCardView get() = findViewById(R.id.cardViewAdd)
val Activity.textViewSave: AppCompatTextView get() = findViewById(R.id.textViewSave)
val Activity.textViewTotal: AppCompatTextView get() = findViewById(R.id.textViewTotal)
