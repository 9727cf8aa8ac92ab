/*
 * Shows a paged list of reviews for one restaurant, with a header that sums up its average rating
 * and how many ratings it has per star. The restaurant comes from the arguments. onViewCreated
 * fills the header and assigns the restaurant before it hands over to PagedFragment. The overrides
 * here give the base class an endpoint built from the restaurant slug, the Moshi adapter that
 * parses each ReviewDTO, the RecyclerView and the ModelAdapter that wraps each DTO in a
 * ReviewItem.
 */
package com.selrotia.user.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.extensions.counted
import com.selrotia.core.ui.custom.RcTextView
import com.selrotia.core.ui.fragments.PagedFragment
import com.selrotia.user.R
import com.selrotia.user.data.network.dto.RestaurantDetailDTO
import com.selrotia.user.data.network.dto.ReviewDTO
import com.selrotia.user.data.network.dto.ReviewDTOJsonAdapter
import com.selrotia.user.ui.items.ReviewItem
import com.mikepenz.fastadapter.adapters.ModelAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.willy.ratingbar.BaseRatingBar

class ReviewsFragment: PagedFragment<ReviewItem, ReviewDTO>() {
    companion object {
        private const val KEY_RESTAURANT = "key_restaurant"

        fun getInstance(restaurant: RestaurantDetailDTO): ReviewsFragment {
            val bundle = Bundle()
            bundle.putParcelable(KEY_RESTAURANT, restaurant)
            var fragment = ReviewsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * endpoint reads this lateinit field, so asking for endpoint before onViewCreated assigns it,
     * or when the arguments hold no RestaurantDetailDTO, throws.
     */
    lateinit var restaurant: RestaurantDetailDTO

    override val itemAdapter: ModelAdapter<ReviewDTO, ReviewItem> =
        ModelAdapter<ReviewDTO, ReviewItem> {
            ReviewItem(it)
        }

    /**
     * For the slug "abc" this gives "reviews/review/list/abc/", a relative path that keeps its
     * trailing slash.
     */
    override val endpoint: String
        get() = "reviews/review/list/" + "${restaurant.restaurant.slug}/"

    override fun getModelAdapter(moshi: Moshi): JsonAdapter<ReviewDTO> = ReviewDTOJsonAdapter(moshi)

    override val recyclerView: RecyclerView?
        get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_reviews, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The safe cast leaves the field unassigned, instead of crashing here, when the argument
        // is missing or has another type.
        arguments?.let { bundle ->
            val restaurant = bundle.getParcelable<Parcelable>(KEY_RESTAURANT) as? RestaurantDetailDTO
            restaurant?.let {
                showInfo(it.ratings, it.ratingCount)
                this.restaurant = it
            }
        }
        // super is called last so that restaurant, which endpoint reads, is already assigned when
        // the base class runs its own setup.
        super.onViewCreated(view, savedInstanceState)
    }

    private fun showInfo(rating: RestaurantDetailDTO.RatingsDTO?, ratingCount: RestaurantDetailDTO.RatingCountDTO) {
        // A null ratings object shows 0 in the average text, the total count and the bar. The
        // per-star counts come from ratingCount, which is not nullable, so they are printed as
        // they are.
        requireView().findViewById<RcTextView>(R.id.textViewRating).text = "${rating?.avgRating ?: 0}"
        requireView().findViewById<RcTextView>(R.id.textViewRatingCount).text = "Rating".counted(rating?.totalRatings ?: 0)
        requireView().findViewById<BaseRatingBar>(R.id.ratingBar).rating = rating?.avgRating?.toFloat() ?: 0f
        requireView().findViewById<RcTextView>(R.id.textViewFiveStarCount).text = "${ratingCount.five}"
        requireView().findViewById<RcTextView>(R.id.textViewFourStarCount).text = "${ratingCount.four}"
        requireView().findViewById<RcTextView>(R.id.textViewThreeStarCount).text = "${ratingCount.three}"
        requireView().findViewById<RcTextView>(R.id.textViewTwoStarCount).text = "${ratingCount.two}"
        requireView().findViewById<RcTextView>(R.id.textViewOneStarCount).text = "${ratingCount.one}"
    }

}
