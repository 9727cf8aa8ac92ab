// Stands in for the properties the removed kotlin-android-extensions plugin generated for
// res/layout/fragment_confirm_address.xml (kotlinx.android.synthetic.main.fragment_confirm_address):
// each finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_confirm_address

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.google.android.material.card.MaterialCardView
import com.selrotia.user.R

/**
 * view!! throws NullPointerException when the fragment has no view, before onCreateView or after
 * onDestroyView, where the plugin's lookup gave null instead; views are also found again on every
 * read rather than cached as the plugin did.
 */
val Fragment.textViewTitle: AppCompatTextView get() = view!!.findViewById(R.id.textViewTitle)
val Fragment.textViewDescription: AppCompatTextView get() = view!!.findViewById(R.id.textViewDescription)
val Fragment.imageViewConfirm: AppCompatImageView get() = view!!.findViewById(R.id.imageViewConfirm)
val Fragment.imageViewDismiss: AppCompatImageView get() = view!!.findViewById(R.id.imageViewDismiss)
val Fragment.editTextAddress: AppCompatEditText get() = view!!.findViewById(R.id.editTextAddress)
val Fragment.textViewAddressError: AppCompatTextView get() = view!!.findViewById(R.id.textViewAddressError)
val Fragment.editTextInstructions: AppCompatEditText get() = view!!.findViewById(R.id.editTextInstructions)
val Fragment.cardViewHome: MaterialCardView get() = view!!.findViewById(R.id.cardViewHome)
val Fragment.cardViewOffice: MaterialCardView get() = view!!.findViewById(R.id.cardViewOffice)
val Fragment.cardViewWork: MaterialCardView get() = view!!.findViewById(R.id.cardViewWork)
val Fragment.cardViewOther: MaterialCardView get() = view!!.findViewById(R.id.cardViewOther)
val Fragment.cardViewLabelInput: MaterialCardView get() = view!!.findViewById(R.id.cardViewLabelInput)
val Fragment.editTextLabel: AppCompatEditText get() = view!!.findViewById(R.id.editTextLabel)
val Fragment.textViewLabelError: AppCompatTextView get() = view!!.findViewById(R.id.textViewLabelError)
