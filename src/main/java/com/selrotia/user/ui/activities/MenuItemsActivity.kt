/*
 * Shows the items of one restaurant menu in a pull-to-refresh list, with a cart summary card
 * below. The menu and restaurant come in as intent extras built by getIntent. onCreate reads them,
 * binds the adapter and starts the first load by the menu's slug, and each refresh reloads that
 * same slug. Tapping an item opens VariationsActivity with that item and the restaurant. Cart
 * calls go to a CartManager owned by the activity, which also registers itself as the update
 * listener; the cart observer runs only between onResume and onPause.
 */
package com.selrotia.user.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.dto.MenuItemDTO
import com.selrotia.core.data.network.dto.RestaurantDTO
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.extensions.counted
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.core.utils.RemoteKey
import com.selrotia.user.R
import com.selrotia.user.data.CartManager
import com.selrotia.user.data.ICartManager
import com.selrotia.user.data.OnCartUpdateListener
import com.selrotia.user.data.network.Backend
import com.selrotia.user.data.network.dto.RestaurantDetailDTO
import com.selrotia.user.ui.items.MenuItemItem
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ModelAdapter
import kotlinx.android.synthetic.main.activity_menu_items.*

class MenuItemsActivity : BaseActivity(), ICartManager, OnCartUpdateListener {
    // Every ICartManager override below forwards to this single instance.
    private val cartManager = CartManager()

    // Set in onCreate from a required extra, so any read before that throws.
    private lateinit var restaurant: RestaurantDTO
    // Stays null when no menu extra was passed; in that case nothing loads and a refresh only
    // stops the spinner.
    private var menu: RestaurantDetailDTO.MenuDTO? = null
    // Items built by this converter get index 0; loadMenuItems builds its items with their real
    // list positions instead.
    private val itemAdapter = ModelAdapter<MenuItemDTO, MenuItemItem> { menuItem ->
        MenuItemItem(menuItem, 0)
    }
    private val fastAdapter = FastAdapter.with(itemAdapter)

    @Suppress("NotifyDataSetChanged")
    private fun loadMenuItems(slug: String) {
        // When offline, this returns before the spinner starts, so no request is sent.
        if (!NetworkUtil.isConnected(this)) {
            showToast(RemoteKey.txt_error_internet_unavailable)
            return
        }
        // The callback turns the spinner off on success and on failure alike.
        swipeRefreshLayout.isRefreshing = true
        Backend.service.getMenuItems(slug).enqueue(object : ResponseParser<List<MenuItemDTO>>() {
            override fun onResponse(
                isSuccessful: Boolean,
                response: List<MenuItemDTO>?,
                apiError: ApiError?
            ) {
                swipeRefreshLayout.isRefreshing = false
                // On failure the list already shown is kept.
                if (!isSuccessful) {
                    showToast(apiError)
                    return
                }
                // A successful null body leaves the list unchanged, while any non-null list, even
                // an empty one, replaces all rows. For example, three DTOs become items with
                // indexes 0, 1 and 2.
                response?.also {
                    itemAdapter.adapterItems.clear()
                    itemAdapter.adapterItems.addAll(it.mapIndexed { index, item ->
                        MenuItemItem(item, index)
                    })
                    // adapterItems is changed directly, so the whole list is redrawn here.
                    fastAdapter.notifyAdapterDataSetChanged()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_items)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = fastAdapter
        // Starting this screen without the restaurant extra crashes here; getIntent always adds
        // both extras.
        restaurant = intent.getParcelableExtra(KEY_RESTAURANT)!!
        // The title and the first load depend on the menu extra being present.
        intent.getParcelableExtra<RestaurantDetailDTO.MenuDTO>(KEY_MENU)?.also { menu ->
            this.menu = menu
            textViewTitle.text = menu.menu
            loadMenuItems(menu.slug)
        }
        // Returning true marks the click as handled.
        fastAdapter.onClickListener = { _, _, item, _ ->
            startFinishingActivity(VariationsActivity.getIntent(this, item.model, restaurant))
            true
        }

        imageViewBack.setOnClickListener {
            finish()
        }

        // A refresh reuses the menu stored in onCreate.
        swipeRefreshLayout.setOnRefreshListener {
            menu?.also {
                loadMenuItems(it.slug)
            } ?: run {
                swipeRefreshLayout.isRefreshing = false
            }
        }

        cardViewCart.setOnClickListener {
            startActivity(Intent(this, CartActivity::class.java))
        }
        // Registers this activity for the updateCart calls that drive the cart card.
        loadCart(this)
    }

    override fun onPause() {
        super.onPause()
        // Stopping here pairs with the start in onResume, so cart updates are only observed while
        // the screen is in the foreground.
        stopCartObserver()
    }

    override fun onResume() {
        super.onResume()
        startCartObserver()
        // Fetches the cart on every return to the screen, for example after coming back from
        // CartActivity.
        fetchCart()
    }

    companion object {
        private const val KEY_MENU = "key_menu"
        private const val KEY_RESTAURANT = "key_restaurant"

        fun getIntent(
            context: Context,
            menu: RestaurantDetailDTO.MenuDTO,
            restaurant: RestaurantDTO
        ): Intent {
            return Intent(context, MenuItemsActivity::class.java).apply {
                putExtra(KEY_MENU, menu)
                putExtra(KEY_RESTAURANT, restaurant)
            }
        }
    }

    // A non-empty cart shows the card with a count label and the first item's restaurant name. For
    // two items the label is "Item".counted(2). The !! assumes the first item has a restaurant. An
    // empty cart hides the card.
    override fun updateCart(cartItems: List<CartItem>) {
        if (cartItems.isNotEmpty()) {
            cardViewCart.isVisible = true
            textViewCartItemCount.text = "Item".counted(cartItems.size)
            val firstItem = cartItems.first()
            textViewCartTitle.text = firstItem.getRestaurant()!!.name
        } else {
            cardViewCart.isGone = true
        }
    }

    override fun deleteCart() {
        cartManager.deleteCart()
    }

    override fun deleteCartItem(cartItem: CartItem) {
        cartManager.deleteCartItem(cartItem)
    }

    override fun fetchCart() {
        cartManager.fetchCart()
    }

    override fun hasActiveCart(): Boolean {
        return cartManager.hasActiveCart()
    }

    override fun loadCart(onCartUpdateListener: OnCartUpdateListener?) {
        cartManager.loadCart(onCartUpdateListener)
    }

    override fun startCartObserver() {
        cartManager.startCartObserver()
    }

    override fun stopCartObserver() {
        cartManager.stopCartObserver()
    }
}
