// Stands in for the kotlin-android-extensions plugin's generated view properties for res/layout/activity_order_summary.xml.
package kotlinx.android.synthetic.main.activity_order_summary

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.selrotia.user.R

/**
 * Each property calls findViewById again on every read, whereas the plugin's generated properties
 * cached each view they found inside an activity, so repeated reads here repeat the lookup.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.imageViewBack: AppCompatImageView get() = findViewById(R.id.imageViewBack)
val Activity.cardViewContinue: MaterialCardView get() = findViewById(R.id.cardViewContinue)
val Activity.cardViewVerify: MaterialCardView get() = findViewById(R.id.cardViewVerify)
val Activity.cardViewRetry: MaterialCardView get() = findViewById(R.id.cardViewRetry)
val Activity.cardViewRemove: MaterialCardView get() = findViewById(R.id.cardViewRemove)
val Activity.imageViewWhatsApp: AppCompatImageView get() = findViewById(R.id.imageViewWhatsApp)
val Activity.textViewAddress: AppCompatTextView get() = findViewById(R.id.textViewAddress)
val Activity.viewGst: LinearLayout get() = findViewById(R.id.viewGst)
val Activity.viewDiscount: LinearLayout get() = findViewById(R.id.viewDiscount)
val Activity.textViewSubtotal: AppCompatTextView get() = findViewById(R.id.textViewSubtotal)
val Activity.textViewDeliveryFee: AppCompatTextView get() = findViewById(R.id.textViewDeliveryFee)
val Activity.textViewGSTAmount: AppCompatTextView get() = findViewById(R.id.textViewGSTAmount)
val Activity.textViewDiscount: AppCompatTextView get() = findViewById(R.id.textViewDiscount)
val Activity.textViewTotal: AppCompatTextView get() = findViewById(R.id.textViewTotal)
val Activity.textViewTotalBottom: AppCompatTextView get() = findViewById(R.id.textViewTotalBottom)
val Activity.editTextPromo: AppCompatEditText get() = findViewById(R.id.editTextPromo)
val Activity.textViewSuccessDetail: AppCompatTextView get() = findViewById(R.id.textViewSuccessDetail)
val Activity.viewVerifyPromo: LinearLayout get() = findViewById(R.id.viewVerifyPromo)
val Activity.viewPromoSuccess: LinearLayout get() = findViewById(R.id.viewPromoSuccess)
val Activity.viewPromoError: LinearLayout get() = findViewById(R.id.viewPromoError)
