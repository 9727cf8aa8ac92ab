// Stands in for the kotlin-android-extensions plugin's generated view properties for res/layout/activity_onboarding.xml.
package kotlinx.android.synthetic.main.activity_onboarding

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.selrotia.user.R

/**
 * Looked up anew on every read, whereas the plugin cached the views it found inside an activity.
 */
val Activity.viewPager: ViewPager2 get() = findViewById(R.id.viewPager)
val Activity.tabLayoutDots: TabLayout get() = findViewById(R.id.tabLayoutDots)
val Activity.cardViewNext: MaterialCardView get() = findViewById(R.id.cardViewNext)
val Activity.cardViewSignUp: MaterialCardView get() = findViewById(R.id.cardViewSignUp)
val Activity.cardViewSignIn: MaterialCardView get() = findViewById(R.id.cardViewSignIn)
