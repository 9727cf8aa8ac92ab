/*
 * Bottom sheet where the user gives a restaurant, passed in its arguments, a star rating and an
 * optional written review. The factory stores the restaurant as a parcelable, and onViewCreated
 * reads it back, loads its first image and wires the two cards. submit checks the rating and
 * connectivity locally, shows a progress overlay, and then posts the slug, the whole-number rating
 * and the text through Backend.service. On success the sheet is dismissed; on failure the overlay
 * is hidden and the API error is shown.
 */
package com.selrotia.user.ui.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.dto.RestaurantDTO
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.extensions.hideKeyboard
import com.selrotia.core.ui.custom.RcEditText
import com.selrotia.core.ui.custom.RcMaterialCardView
import com.selrotia.core.ui.fragments.BaseSheetFragment
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.user.R
import com.selrotia.user.data.network.Backend
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.squareup.picasso.Picasso
import com.willy.ratingbar.BaseRatingBar

class RateFragment: BaseSheetFragment() {

    companion object {
        const val TAG = "RateFragment"
        private const val KEY_RESTAURANT = "key_restaurant"

        /**
         * The restaurant travels in the arguments bundle, so it comes back with the fragment when
         * the system recreates it.
         */
        fun getInstance(restaurant: RestaurantDTO): RateFragment {
            val bundle = Bundle()
            bundle.putParcelable(KEY_RESTAURANT, restaurant)
            var fragment = RateFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The behaviour is set inside the show listener, once the sheet is attached, so the sheet
        // opens fully expanded instead of at its peek height.
        dialog.setOnShowListener { di ->
            val dialog = di as BottomSheetDialog
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            dialog.behavior.addBottomSheetCallback(object: BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Collapsing the sheet closes it completely
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        dialog.behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                }
                override fun onSlide(bottomSheet: View, slideOffset: Float) { }
            })
        }
        return dialog
    }

    /**
     * Assigned in onViewCreated from the arguments; reading it earlier, or when the arguments are
     * null, throws because it is lateinit.
     */
    private lateinit var restaurant: RestaurantDTO

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // The !! fails at once if the bundle has no restaurant; getInstance always puts one
            // there.
            restaurant = it.getParcelable(KEY_RESTAURANT)!!
            showInfo()
        }
        // Tapping the prompt card swaps it for the review card, and nothing here swaps them back.
        requireView().findViewById<RcMaterialCardView>(R.id.cardViewWriteReview).setOnClickListener {
            requireView().findViewById<RcMaterialCardView>(R.id.cardViewWriteReview).visibility = View.GONE
            requireView().findViewById<MaterialCardView>(R.id.cardViewReview).visibility = View.VISIBLE
        }
        requireView().findViewById<RcMaterialCardView>(R.id.cardViewSubmit).setOnClickListener {
            submit()
        }
    }

    private fun showInfo() {
        // Only the first image is loaded; with an empty set nothing is requested and the image
        // view keeps whatever the layout gives it.
        val restaurantImage = restaurant.restaurantimagesSet.firstOrNull()
        restaurantImage?.let {
            Picasso.get().load(it.image).into(requireView().findViewById<AppCompatImageView>(R.id.imageViewPhoto))
        }
    }

    private fun submit() {
        // A rating of 0 means no star was picked, so no request is sent.
        if (requireView().findViewById<BaseRatingBar>(R.id.ratingBar).rating == 0f) {
            showToast("Please select a rating")
            return
        }
        if (!NetworkUtil.isConnected(requireActivity())) {
            showToast("Internet is not connected!")
            return
        }
        // The overlay stays up until the response callback runs.
        requireView().findViewById<ConstraintLayout>(R.id.viewProgress).visibility = View.VISIBLE
        requireView().findViewById<RcEditText>(R.id.editTextReview).hideKeyboard()

        // toInt() truncates, so a bar value of 4.5 sends 4; the text may be empty when the review
        // card was never opened.
        Backend.service
            .createReview(restaurant.slug,
                requireView().findViewById<BaseRatingBar>(R.id.ratingBar).rating.toInt(),
                requireView().findViewById<RcEditText>(R.id.editTextReview).text.toString()).enqueue(
                object: ResponseParser<Void?>() {
                    override fun onResponse(isSuccessful: Boolean, response: Void?, apiError: ApiError?) {
                        hideLoading()
                        if (isSuccessful) {
                            // dismissAllowingStateLoss avoids the exception a plain dismiss throws
                            // when the reply arrives after the fragment's state was saved.
                            dismissAllowingStateLoss()
                            return
                        }
                        // view?. is used because the view may already be destroyed when the
                        // network callback runs.
                        view?.findViewById<ConstraintLayout>(R.id.viewProgress)?.visibility = View.GONE
                        showToast(apiError)
                    }
                }
            )
    }

}
