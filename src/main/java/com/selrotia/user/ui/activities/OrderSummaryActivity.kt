/*
 * Shows the order summary for checkout, with the cart's items in a list, the money totals, a fixed
 * map of the selected delivery address, a promo code box, and a button to place the order. Cart
 * storage and watching come from the delegated CartManager; loadCart and fetchCart are given this
 * activity as the listener, and updateCart redraws the list and totals. The promo fields are
 * shared state: verifyPromo and removePromo change them and then reload the cart so the totals are
 * worked out again, and createOrder sends promoCode. An order waits for SyncManager when a sync is
 * running and is retried from onCompleted.
 */
package com.selrotia.user.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.extensions.asCurrency
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.utils.Helper
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.core.utils.SharedPrefs
import com.selrotia.user.R
import com.selrotia.user.data.CartManager
import com.selrotia.user.data.ICartManager
import com.selrotia.user.data.OnCartUpdateListener
import com.selrotia.user.data.network.Backend
import com.selrotia.user.data.network.response.PromoValidationResponse
import com.selrotia.user.extensions.setupServiceAreas
import com.selrotia.user.ui.fragments.AccountPromptFragment
import com.selrotia.user.ui.items.SummaryItemItem
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.MarkerOptions
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ModelAdapter
import kotlinx.android.synthetic.main.activity_order_summary.*

class OrderSummaryActivity : BaseActivity(),
    OnMapReadyCallback,
    ICartManager by CartManager(),
    OnCartUpdateListener,
    AccountPromptFragment.AccountPromptListener,
    SyncManager.OnCompletionListener {

    // Turns each CartItem into a SummaryItemItem row; fastAdapter wraps this one adapter for the
    // RecyclerView.
    private val itemAdapter = ModelAdapter<CartItem, SummaryItemItem> {
        SummaryItemItem(it)
    }
    private val fastAdapter = FastAdapter.with(itemAdapter)

    // Holds the trimmed code only after the server accepted it; createOrder sends it, or null when
    // no promo is applied.
    private var promoCode: String? = null
    // The accepted promo; updateCart uses it to work out the discount.
    private var appliedPromo: PromoValidationResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_summary)

        recyclerView.adapter = fastAdapter

        imageViewBack.setOnClickListener { finish() }
        cardViewContinue.setOnClickListener { createOrder() }

        cardViewVerify.setOnClickListener { verifyPromo() }
        cardViewRetry.setOnClickListener { retryPromo() }
        cardViewRemove.setOnClickListener { removePromo() }

        imageViewWhatsApp.setOnClickListener { openWhatsApp() }

        val supportMapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        supportMapFragment.getMapAsync(this)

        // The activity itself is passed as the OnCartUpdateListener, so the first list and totals
        // arrive through updateCart.
        loadCart(this)
    }

    override fun onPause() {
        super.onPause()
        // The observer runs only while the screen is in front; onResume starts it again and
        // fetches fresh data.
        stopCartObserver()
    }

    override fun onResume() {
        super.onResume()
        startCartObserver()
        fetchCart()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Gestures are turned off, so the map stays as a fixed preview of the address.
        googleMap.uiSettings.setAllGesturesEnabled(false)
        googleMap.setupServiceAreas()

        // The !! throws if no address has been selected, so one must be set before this screen is
        // shown.
        val address = selectedAddress!!

        textViewAddress.text = address.getAddress()

        val position = address.getLocation()
        val icon = Helper.bitMapFromVector(this, R.drawable.ic_marker)
        googleMap.addMarker(MarkerOptions().position(position).icon(icon))

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 17.0f))
    }

    override fun updateCart(cartItems: List<CartItem>) {
        // The list is cleared first, so an empty cart shows no rows even though the totals below
        // are left as they were.
        itemAdapter.clear()
        itemAdapter.add(cartItems)

        val firstCartItem = cartItems.firstOrNull() ?: return
        // The delivery fee and GST rate are read from the first item's restaurant; with no
        // restaurant the totals are not updated.
        val restaurant = firstCartItem.getRestaurant() ?: return

        var subTotal = 0.0
        cartItems.forEach { subTotal += it.getTotal() }
        val deliveryFee = restaurant.deliveryFee
        // Example: subtotal 200, GST 5 gives 10, delivery fee 30, and a 10 percent promo gives a
        // discount of 20, so the total is 200 + 30 + 10 - 20 = 220; a flat promo of 50 would give
        // 190.
        val gstAmount = subTotal * restaurant.gstPercent / 100.0
        val discount = appliedPromo?.run {
            if (isPercentage) (subTotal * value / 100) else value
        } ?: 0.0
        val total = subTotal + deliveryFee + gstAmount - discount

        // The GST row is hidden when the rate is 0, and the discount row is hidden when no promo
        // applies.
        viewGst.visibility = if (restaurant.gstPercent != 0) View.VISIBLE else View.GONE
        viewDiscount.visibility = if (discount != 0.0) View.VISIBLE else View.GONE

        textViewSubtotal.text = subTotal.asCurrency()
        textViewDeliveryFee.text = deliveryFee.toDouble().asCurrency()
        textViewGSTAmount.text = gstAmount.asCurrency()
        textViewDiscount.text = discount.asCurrency()
        textViewTotal.text = total.asCurrency()

        // The bottom bar repeats the same total next to the continue button.
        textViewTotalBottom.text = total.asCurrency()
    }

    private fun showAccountPrompt() {
        val accountPromptFragment = AccountPromptFragment.getInstance()
        accountPromptFragment.accountPromptListener = this
        accountPromptFragment.show(supportFragmentManager, "OutAreaFragment")
    }

    override fun onSignIn() {
        startActivity(SignInActivity.getIntent(this))
    }

    override fun onSignUp() {
        startActivity(SignUpStep1Activity.getIntent(this))
    }

    private fun verifyPromo() {
        // Blank input is ignored without any message.
        if (editTextPromo.text.toString().isBlank()) return

        if (!NetworkUtil.isConnected(this)) {
            showToast("Internet is not connected!")
            return
        }

        showLoading()
        Backend.service
            .verifyPromo(editTextPromo.text.toString().trim())
            .enqueue(object : ResponseParser<PromoValidationResponse>() {
                override fun onResponse(
                    isSuccessful: Boolean,
                    response: PromoValidationResponse?,
                    apiError: ApiError?
                ) {
                    hideLoading()
                    if (isSuccessful) {
                        // The code is read from the box again and trimmed; reloading the cart
                        // makes updateCart apply the new discount.
                        appliedPromo = response
                        promoCode = editTextPromo.text.toString().trim()
                        textViewSuccessDetail.text = response?.message
                        viewVerifyPromo.visibility = View.GONE
                        viewPromoSuccess.visibility = View.VISIBLE

                        loadCart(this@OrderSummaryActivity)
                    } else {
                        // A rejected code swaps the input for the error view; retryPromo swaps
                        // them back.
                        viewVerifyPromo.visibility = View.GONE
                        viewPromoError.visibility = View.VISIBLE
                    }
                }
            })
    }

    private fun removePromo() {
        // Clearing both fields and reloading the cart gives totals with no discount.
        appliedPromo = null
        promoCode = null

        editTextPromo.setText("")
        viewVerifyPromo.visibility = View.VISIBLE
        viewPromoSuccess.visibility = View.GONE

        loadCart(this@OrderSummaryActivity)
    }

    private fun retryPromo() {
        viewVerifyPromo.visibility = View.VISIBLE
        viewPromoError.visibility = View.GONE
    }

    private fun createOrder() {
        // A guest gets the sign-in or sign-up prompt in place of an order request.
        if (!SharedPrefs.isLoggedIn) {
            showAccountPrompt()
            return
        }

        if (!NetworkUtil.isConnected(this)) {
            showToast("Internet is not connected!")
            return
        }

        showLoading()

        // Wait for a running sync to finish; onCompleted retries the order
        if (SyncManager.isServing) {
            // The loading indicator stays up until onCompleted calls createOrder again.
            SyncManager.onCompletionListener = this
        } else {
            Backend.service
                .createOrder(promoCode)
                .enqueue(object : ResponseParser<Any>() {
                    override fun onResponse(
                        isSuccessful: Boolean,
                        response: Any?,
                        apiError: ApiError?
                    ) {
                        hideLoading()
                        if (isSuccessful) {
                            // The cart is deleted only after the server confirms the order, and
                            // the screen then moves on.
                            deleteCart()

                            goToSuccessScreen()
                        } else {
                            showToast(apiError)
                        }
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is cleared only if it still points at this activity, so one set by another
        // screen is left alone.
        if (SyncManager.onCompletionListener == this) SyncManager.onCompletionListener = null
    }

    override fun onCompleted() {
        // The listener is cleared before the retry; the retry checks login, connection and sync
        // state again and may register it once more.
        SyncManager.onCompletionListener = null
        createOrder()
    }

    private fun goToSuccessScreen() {
        startFinishingActivity(Intent(this, OrderSuccessActivity::class.java))
    }
}
