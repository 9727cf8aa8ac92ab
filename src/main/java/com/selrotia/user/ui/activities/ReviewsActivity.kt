/*
 * Shows the reviews of one restaurant. Callers build the launch Intent with getIntent, which
 * stores the restaurant as a parcelable extra. onCreate reads it back, titles the screen with the
 * restaurant's name and hosts a ReviewsFragment built from the same object.
 */
package com.selrotia.user.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.user.R
import com.selrotia.user.data.network.dto.RestaurantDetailDTO
import com.selrotia.user.ui.fragments.ReviewsFragment
import kotlinx.android.synthetic.main.activity_reviews.*

class ReviewsActivity : BaseActivity() {

    companion object {

        private const val KEY_RESTAURANT = "key_restaurant"

        fun getIntent(
            context: Context,
            restaurant: RestaurantDetailDTO
        ): Intent =
            Intent(context, ReviewsActivity::class.java).apply {
                putExtra(KEY_RESTAURANT, restaurant)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reviews)

        // The !! assumes the activity was started through getIntent; starting it without this
        // extra throws here.
        val restaurant = intent.getParcelableExtra<RestaurantDetailDTO>(KEY_RESTAURANT)!!


        textViewTitle.text = restaurant.restaurant?.name
        // The fragment gets the whole detail object, not just the name used for the title.
        val reviewsFragment = ReviewsFragment.getInstance(restaurant)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_view, reviewsFragment)
            .commit()

        imageViewBack.setOnClickListener { onBackClicked(imageViewBack) }
    }

    private fun onBackClicked(view: View) {
        finish()
    }
}
