/*
 * Shows one restaurant's details screen, starting from the RestaurantDTO in the launching intent.
 * onCreate starts two independent requests: the backend details call, which fills the title,
 * ratings, open status and the featured and menu lists, and a distance query from the restaurant
 * to the selected address. Cart behaviour is delegated to CartManager, and this activity is the
 * update listener that shows or hides the cart card. The cart observer is started in onResume and
 * stopped in onPause, and details-dependent clicks wait until the details response has arrived.
 */
package com.selrotia.user.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.network.dto.MenuItemDTO
import com.selrotia.core.data.network.dto.RestaurantDTO
import com.selrotia.core.data.network.response.GoogleDistanceResponse
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.extensions.counted
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import com.selrotia.user.R
import com.selrotia.user.data.CartManager
import com.selrotia.user.data.ICartManager
import com.selrotia.user.data.OnCartUpdateListener
import com.selrotia.user.data.network.Backend
import com.selrotia.user.data.network.dto.RestaurantDetailDTO
import com.selrotia.user.ui.items.FeatureItemItem
import com.selrotia.user.ui.items.MenuItem
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ModelAdapter
import com.selrotia.core.data.local.models.CartItem
import kotlinx.android.synthetic.main.activity_restaurant_details.*

class RestaurantDetailsActivity : BaseActivity(), ICartManager by CartManager(), OnCartUpdateListener {

    companion object {

        /**
         * onCreate reads this extra with !!, so launching the activity without getIntent or
         * without this extra crashes it.
         */
        private const val KEY_RESTAURANT = "key_restaurant"

        fun getIntent(context: Context, restaurantDTO: RestaurantDTO): Intent {
            return Intent(context, RestaurantDetailsActivity::class.java).apply {
                putExtra(KEY_RESTAURANT, restaurantDTO)
            }
        }
    }

    private lateinit var restaurant: RestaurantDTO
    // Assigned only in the successful fetchDetails callback, so reading it earlier throws; the
    // rating click handler checks isInitialized for this reason.
    private lateinit var restaurantDetails: RestaurantDetailDTO

    // Each MenuItemDTO is wrapped in a FeatureItemItem, and the click handler reads the DTO back
    // through item.model; the FastAdapter on the next line is what the RecyclerView actually uses.
    private val featuredItemsAdapter = ModelAdapter<MenuItemDTO, FeatureItemItem> { FeatureItemItem(it) }
    private val featuredItemFastAdapter = FastAdapter.with(featuredItemsAdapter)

    private val menuItemAdapter = ModelAdapter<RestaurantDetailDTO.MenuDTO, MenuItem> { MenuItem(it) }
    private val menuFastAdapter = FastAdapter.with(menuItemAdapter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restaurant_details)

        restaurant = intent.getParcelableExtra(KEY_RESTAURANT)!!

        recyclerViewFeaturedItems.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewFeaturedItems.adapter = featuredItemFastAdapter

        recyclerViewMenu.adapter = menuFastAdapter

        // Both calls are asynchronous, so their callbacks may arrive in either order and neither
        // depends on the other.
        fetchDetails()

        calculateDistance()

        imageViewBack.setOnClickListener {
            finish()
        }

        // Returning true tells FastAdapter that the click was consumed.
        menuFastAdapter.onClickListener = { v, adapter, item, position ->
            startActivity(
                MenuItemsActivity.getIntent(this, item.model, restaurant)
            )
            true
        }

        featuredItemFastAdapter.onClickListener = { v, adapter, item, position ->
            startActivity(
                VariationsActivity.getIntent(this, item.model, restaurant)
            )
            true
        }

        viewRatingInfo.setOnClickListener {
            // Taps that come before the details response arrive are ignored.
            if (!this::restaurantDetails.isInitialized) return@setOnClickListener
            startActivity(
                ReviewsActivity.getIntent(this, restaurantDetails)
            )
        }

        cardViewCart.setOnClickListener {
            startActivity(
                Intent(this, CartActivity::class.java)
            )
        }

        // Passes this activity as the OnCartUpdateListener, so cart changes are drawn by
        // updateCart below.
        loadCart(this)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with startCartObserver in onResume, so the observer only runs while the screen is
        // in the foreground.
        stopCartObserver()
    }

    override fun onResume() {
        super.onResume()
        startCartObserver()
        // Runs on every resume, so the cart card is refreshed after returning from another screen
        // such as CartActivity.
        fetchCart()
    }

    private fun calculateDistance() {
        // With no connection or no restaurant location, the distance row is never made visible.
        if (!NetworkUtil.isConnected(this)) return
        if (restaurant.location == null) return

        // Throws if no address is selected.
        val selectedAddress = this.selectedAddress!!
        // Both endpoints are sent as "lat,lng" strings.
        val origin = "${restaurant.location!!.latitude},${restaurant.location!!.longitude}"
        val destination = "${selectedAddress.getLat()},${selectedAddress.getLng()}"

        BaseBackend.getGoogleMapsService().getDistance(
            "metric",
            origin,
            destination,
            RemoteConfigUtil.string(RemoteKey.txt_distance_google_api_key)
        ).enqueue(object : ResponseParser<GoogleDistanceResponse>() {
            override fun onResponse(
                isSuccessful: Boolean,
                response: GoogleDistanceResponse?,
                apiError: ApiError?
            ) {
                if (!isSuccessful) return

                response?.let {
                    // A missing distance falls back to a negative value so nothing is shown
                    val distanceInMeters =
                        it.rows?.firstOrNull()?.elements?.firstOrNull()?.distance?.value ?: -1000
                    val distanceInKm = distanceInMeters.toDouble().div(1000)
                    if (distanceInKm < 0) return
                    viewDistance.visibility = View.VISIBLE
                    textViewDistance.text = Math.round(10 * distanceInKm).toDouble().div(10).let { d ->
                        if (d % 1 == .0) "%.0f km".format(d) else "$d km"
                    }
                }
            }
        })
    }

    private fun fetchDetails() {
        Backend.service.getRestaurantDetails(restaurant.slug)
            .enqueue(object : ResponseParser<RestaurantDetailDTO>() {
                override fun onResponse(
                    isSuccessful: Boolean,
                    response: RestaurantDetailDTO?,
                    apiError: ApiError?
                ) {
                    // On failure the toast is shown and the overlay stays visible.
                    if (!isSuccessful) {
                        showToast(apiError)
                        return
                    }

                    response?.let {
                        // Hiding the overlay and storing the details happen only when the call
                        // succeeds with a non-null body.
                        viewOverlay.visibility = View.GONE
                        restaurantDetails = it
                        showDetails()
                    }
                }
            })
    }

    private fun showDetails() {
        textViewTitle.text = restaurantDetails.restaurant.name
        // A null average rating is shown as "0" and a null rating count as "0 Ratings".
        textViewRating.text = (restaurantDetails.ratings?.avgRating ?: 0).toString()
        ratingBar.rating = restaurantDetails.ratings?.avgRating?.toFloat() ?: 0f
        textViewRatingCount.text = "${restaurantDetails.ratings?.totalRatings ?: 0} Ratings"
        // Categories come from the intent's RestaurantDTO, not from the details response.
        textViewCategories.text = restaurant.categoriesString
        textViewOpenStatus.text = restaurantDetails.restaurant.openStatus
        viewOpenStatus.visibility = if (restaurantDetails.restaurant.openStatus == null) View.GONE else View.VISIBLE

        // add appends to whatever the adapters already hold.
        featuredItemsAdapter.add(restaurantDetails.featuredItems)
        menuItemAdapter.add(restaurantDetails.menu)

        // An empty featured list hides the whole featured section.
        viewFeaturedItems.visibility = if (restaurantDetails.featuredItems.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun updateCart(cartItems: List<CartItem>) {
        // An empty list hides the cart card; otherwise the card shows the item count.
        if (cartItems.isNotEmpty()) {
            cardViewCart.visibility = View.VISIBLE
            textViewCartItemCount.text = "Item".counted(cartItems.size)

            // The card title comes from the first item's restaurant and throws if getRestaurant
            // returns null.
            val item = cartItems.first()
            textViewCartTitle.text = item.getRestaurant()!!.name
        } else {
            cardViewCart.visibility = View.GONE
        }
    }
}
