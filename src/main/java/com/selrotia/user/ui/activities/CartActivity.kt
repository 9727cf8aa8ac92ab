/*
 * Shows the current cart as a list and lets the user remove items, open an item's variations, go
 * back to the restaurant or continue to the order summary. Every ICartManager call is forwarded to
 * one CartManager. The activity registers itself as the OnCartUpdateListener through loadCart in
 * onCreate, and updateCart then rebuilds the list and the header. The cart observer runs only
 * between onResume and onPause.
 */
package com.selrotia.user.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.data.network.dto.RestaurantDTO
import com.selrotia.core.extensions.asCurrency
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.ui.custom.RcImageView
import com.selrotia.user.R
import com.selrotia.user.data.CartManager
import com.selrotia.user.data.ICartManager
import com.selrotia.user.data.OnCartUpdateListener
import com.selrotia.user.ui.items.CartItemItem
import com.google.android.material.card.MaterialCardView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ModelAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

class CartActivity : BaseActivity(), ICartManager, OnCartUpdateListener {

    /**
     * Single backing manager that every ICartManager override below delegates to.
     */
    private val cartManager = CartManager()
    /**
     * Wraps each CartItem model in a CartItemItem row; its models list is what the click handlers
     * read as the current cart.
     */
    private val itemAdapter = ModelAdapter<CartItem, CartItemItem> {
        CartItemItem(it)
    }
    private val fastAdapter: FastAdapter<CartItemItem> = FastAdapter.with(itemAdapter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = fastAdapter

        findViewById<RcImageView>(R.id.imageViewBack).setOnClickListener { onBackClicked(this, it) }
        findViewById<AppCompatTextView>(R.id.textViewAddItems).setOnClickListener { onRestaurantClicked(this, it) }
        findViewById<MaterialCardView>(R.id.cardViewContinue).setOnClickListener { onContinueClicked(this, it) }

        // Tapping a row opens VariationsActivity for that item's id; returning false leaves the
        // click unconsumed.
        fastAdapter.onClickListener = { _, _, item, _ ->
            startActivity(VariationsActivity.getIntent(this, item.model.getId()))
            false
        }

        // Set the click event
        fastAdapter.addEventHook(object : ClickEventHook<CartItemItem>() {

            // Binds the click hook only to the delete icon of CartItemItem view holders; any other
            // holder gets no hook.
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is CartItemItem.ViewHolder) {
                    viewHolder.imageViewDelete
                } else {
                    null
                }
            }

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<CartItemItem>, item: CartItemItem) {
                // When the last remaining item is deleted the screen closes; finish() does not
                // stop this method, so the delete below still runs.
                if (itemAdapter.models.size == 1) {
                    finish()
                }

                deleteCartItem(item.model)
            }
        })

        loadCart(this)
    }

    override fun onPause() {
        super.onPause()
        stopCartObserver()
    }

    override fun onResume() {
        super.onResume()
        startCartObserver()
    }

    override fun updateCart(cartItems: List<CartItem>) {
        itemAdapter.clear()
        itemAdapter.add(cartItems)

        // An empty cart, or a first item without a restaurant, returns here, so the title and
        // total keep their previous text.
        val cartItem = cartItems.firstOrNull() ?: return
        val restaurant = cartItem.getRestaurant() ?: return

        findViewById<AppCompatTextView>(R.id.textViewTitle).text = restaurant.name
        // The total is the sum of each item's getTotal, e.g. items of 4.5 and 3.0 give 7.5,
        // formatted by asCurrency.
        findViewById<AppCompatTextView>(R.id.textViewTotal).text = cartItems.sumByDouble { it.getTotal() }.asCurrency()
    }

    companion object {

        private fun onBackClicked(activity: CartActivity, view: View) {
            activity.finish()
        }

        /**
         * Uses the first item's restaurant as the cart's restaurant and does nothing when the cart
         * is empty or that item has none.
         */
        private fun onRestaurantClicked(activity: CartActivity, view: View) {
            val cartItem = activity.itemAdapter.models.firstOrNull()
            val restaurant = cartItem?.getRestaurant() ?: return

            activity.startActivity(RestaurantDetailsActivity.getIntent(activity, RestaurantDTO.fromDBO(restaurant)))
        }

        private fun onContinueClicked(activity: CartActivity, view: View) {
            // Opens the order summary through BaseActivity's startFinishingActivity.
            activity.startFinishingActivity(Intent(activity, OrderSummaryActivity::class.java))
        }
    }

    //----------------------------------------------------------------------------------------------
    // Cart Manager
    //----------------------------------------------------------------------------------------------

    override fun deleteCart() = cartManager.deleteCart()

    /**
     * Removal is done by CartManager; this activity changes its list only inside updateCart.
     */
    override fun deleteCartItem(cartItem: CartItem) = cartManager.deleteCartItem(cartItem)

    override fun fetchCart() = cartManager.fetchCart()

    override fun hasActiveCart() = cartManager.hasActiveCart()

    override fun loadCart(onCartUpdateListener: OnCartUpdateListener?) = cartManager.loadCart(onCartUpdateListener)

    override fun startCartObserver() = cartManager.startCartObserver()

    override fun stopCartObserver() = cartManager.stopCartObserver()
}
