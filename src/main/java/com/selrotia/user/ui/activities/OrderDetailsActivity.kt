/*
 * Shows one order's status, price breakdown and delivery address on a fixed map, reloading the
 * order from the backend every time the screen resumes. onCreate reads the order from the intent,
 * sets up click handlers and requests the map. onResume records the visible order id and calls
 * fetchDetails, whose response fills orderDetails and drives showDetails. The map marker is placed
 * by whichever arrives second, the map callback or the details response, since each checks for the
 * other. The companion exposes the live instance and visible order id, so a notification for this
 * order can be swallowed and turned into a refresh.
 */
package com.selrotia.user.ui.activities

import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.extensions.asCurrency
import com.selrotia.core.extensions.counted
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.utils.Helper
import com.selrotia.user.R
import com.selrotia.user.data.network.Backend
import com.selrotia.user.data.network.dto.OrderDTO
import com.selrotia.user.data.network.dto.OrderDetailsDTO
import com.selrotia.user.extensions.setupServiceAreas
import com.selrotia.user.ui.fragments.RateFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class OrderDetailsActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * Assigned in onCreate before onResume or any click can read order.orderId.
     */
    private lateinit var order: OrderDTO
    /**
     * Null until the first successful fetch; showDetails and showAddressMarker dereference it with
     * !!, so they run only after it is set, while click handlers guard with ?.let.
     */
    private var orderDetails: OrderDetailsDTO? = null
    private var googleMap: GoogleMap? = null
    /**
     * Marks that the status may have changed and a rating prompt may be due; set by a JSON launch,
     * a RESULT_OK return from tracking, or canShowNotification, and cleared only when the dialog
     * is actually shown.
     */
    private var orderUpdated = false

    private fun copyOrderId() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("orderId", order.orderId)
        clipboard.setPrimaryClip(clip)
        showToast("Order id copied")
    }

    /**
     * Runs on every resume and when canShowNotification matches this order; a failure only toasts,
     * keeping the previous details and overlay.
     */
    private fun fetchDetails() {
        Backend.service.getOrderDetails(order.orderId)
            .enqueue(object : ResponseParser<OrderDetailsDTO>() {
                override fun onResponse(
                    isSuccessful: Boolean,
                    response: OrderDetailsDTO?,
                    apiError: ApiError?
                ) {
                    if (!isSuccessful) {
                        showToast(apiError)
                        return
                    }
                    // A successful call with a null body changes nothing, so the overlay stays up.
                    response?.let {
                        findViewById<View>(R.id.viewOverlay).visibility = View.GONE
                        orderDetails = it
                        showDetails()
                        // Showing a dialog commits a fragment transaction, which throws once state
                        // is saved; in that case the flag stays true so a later fetch can still
                        // prompt.
                        if (orderUpdated && orderDetails!!.status == "delivered" && !supportFragmentManager.isStateSaved) { // else asked on resume
                            orderUpdated = false
                            supportFragmentManager.let { fm ->
                                RateFragment
                                    .getInstance(orderDetails!!.restaurant)
                                    .show(fm, RateFragment.TAG)
                            }
                        }
                    }
                }

            })
    }

    /**
     * googleMap?. makes this a no-op before the map is ready; onMapReady calls it again once
     * details exist. Zoom 17 frames the single address at street level.
     */
    private fun showAddressMarker() {
        val lat = orderDetails!!.lat.toDouble()
        val lng = orderDetails!!.lng.toDouble()
        val location = LatLng(lat, lng)

        val icon = Helper.bitMapFromVector(this, R.drawable.ic_marker)
        googleMap?.addMarker(
            MarkerOptions()
                .position(location)
                .icon(icon)
        )
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 17f))
    }

    /**
     * At most one status row pair is visible: for "out for delivery", imageViewOutForDelivery and
     * viewOutForDelivery show and the other eight views hide; an unlisted status hides all ten.
     */
    private fun showDetails() {
        findViewById<AppCompatTextView?>(R.id.textViewOrderId).text = orderDetails!!.orderId
        findViewById<AppCompatTextView?>(R.id.textViewItemCount).text =
            "Item".counted(orderDetails!!.cart.items.size)
        findViewById<AppCompatTextView?>(R.id.textViewAddress).text = orderDetails!!.address

        findViewById<AppCompatImageView>(R.id.imageViewPlaced).visibility =
            if (orderDetails!!.status == "placed") View.VISIBLE else View.GONE
        findViewById<LinearLayoutCompat>(R.id.viewPlaced).visibility =
            if (orderDetails!!.status == "placed") View.VISIBLE else View.GONE

        findViewById<AppCompatImageView>(R.id.imageViewReceived).visibility =
            if (orderDetails!!.status == "received") View.VISIBLE else View.GONE
        findViewById<LinearLayoutCompat>(R.id.viewReceived).visibility =
            if (orderDetails!!.status == "received") View.VISIBLE else View.GONE

        findViewById<AppCompatImageView>(R.id.imageViewOutForDelivery).visibility =
            if (orderDetails!!.status == "out for delivery") View.VISIBLE else View.GONE
        findViewById<LinearLayoutCompat>(R.id.viewOutForDelivery).visibility =
            if (orderDetails!!.status == "out for delivery") View.VISIBLE else View.GONE

        findViewById<AppCompatImageView>(R.id.imageViewDelivered).visibility =
            if (orderDetails!!.status == "delivered") View.VISIBLE else View.GONE
        findViewById<LinearLayoutCompat>(R.id.viewDelivered).visibility =
            if (orderDetails!!.status == "delivered") View.VISIBLE else View.GONE

        findViewById<AppCompatImageView>(R.id.imageViewCancelled).visibility =
            if (orderDetails!!.status == "cancelled") View.VISIBLE else View.GONE
        findViewById<LinearLayoutCompat>(R.id.viewCancelled).visibility =
            if (orderDetails!!.status == "cancelled") View.VISIBLE else View.GONE

        // The GST row shows for any amount other than zero, while the discount row needs a
        // strictly positive value.
        findViewById<ConstraintLayout>(R.id.viewGst).visibility =
            if (orderDetails!!.gstAmount != 0.0) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.viewDiscount).visibility =
            if (orderDetails!!.discountValue > 0.0) View.VISIBLE else View.GONE

        findViewById<AppCompatTextView?>(R.id.textViewSubtotal).text =
            orderDetails!!.cart.cartTotal.toDouble().asCurrency()
        findViewById<AppCompatTextView?>(R.id.textViewDeliveryFee).text =
            orderDetails!!.deliveryFee.asCurrency()
        findViewById<AppCompatTextView?>(R.id.textViewGSTAmount).text =
            orderDetails!!.gstAmount?.asCurrency()
        findViewById<AppCompatTextView?>(R.id.textViewDiscount).text =
            orderDetails!!.discountValue.asCurrency()

        findViewById<AppCompatTextView?>(R.id.textViewTotal).text =
            orderDetails!!.orderTotal.toDouble().asCurrency()

        // Placed after the text so the labels fill even if the map is not ready yet.
        showAddressMarker()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1146 is the request code the track button uses, so only a successful return from
        // tracking flags an update.
        if (requestCode == 1146 && resultCode == RESULT_OK) {
            orderUpdated = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        // Published so canShowNotification can refresh this screen; cleared in onDestroy.
        instance = this

        // A JSON string under "order" marks the order as updated, so the first fetch may prompt
        // for a rating; otherwise the parcel from getIntent is used. A missing extra crashes on
        // !!.
        order = if (intent.hasExtra("order")) {
            orderUpdated = true
            OrderDTO.fromJson(intent.getStringExtra("order")!!)!!
        } else {
            intent.getParcelableExtra(KEY_ORDER)!!
        }

        // Hides the content until fetchDetails first succeeds.
        findViewById<View>(R.id.viewOverlay).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.imageViewBack).setOnClickListener {
            finish()
        }
        findViewById<AppCompatImageView>(R.id.imageViewCopy).setOnClickListener {
            copyOrderId()
        }
        findViewById<AppCompatImageView>(R.id.imageViewWhatsApp).setOnClickListener {
            openWhatsApp()
        }
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady arrives later, possibly after the details response.
        mapFragment.getMapAsync(this)
        findViewById<AppCompatTextView>(R.id.textViewTrack).setOnClickListener {
            orderDetails?.let {
                startActivityForResult(
                    OrderTrackActivity.getIntent(this, it),
                    1146
                )
            }
        }

        findViewById<LottieAnimationView>(R.id.lottieView).apply {
            setAnimation(R.raw.order_state_animation)
            // Loops indefinitely; playback itself starts in onResume.
            repeatCount = ValueAnimator.INFINITE
            setRenderMode(RenderMode.SOFTWARE)
        }

        findViewById<View>(R.id.viewItemCount).setOnClickListener {
            orderDetails?.let {
                startActivity(OrderItemsActivity.getIntent(this, it))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // Gestures are disabled, so the map only shows the camera set by showAddressMarker.
        map.uiSettings.setAllGesturesEnabled(false)

        if (orderDetails != null) {
            showAddressMarker()
        }

        map.setupServiceAreas()
    }

    override fun onPause() {
        super.onPause()
        // Once the screen is paused the id no longer matches, so notifications for this order are
        // shown normally.
        staticOrderId = ""
    }

    override fun onResume() {
        super.onResume()
        staticOrderId = order.orderId

        findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
        // Refetching on each resume picks up status changes made while the screen was hidden.
        fetchDetails()
    }

    companion object {
        private const val KEY_ORDER = "key_order"
        var instance: OrderDetailsActivity? = null

        var staticOrderId = ""
        /**
         * Returns false only when orderId matches the order on a resumed screen, and then flags an
         * update and refetches instead. Example: showing "A", a notification for "A" returns false
         * and refreshes; one for "B" returns true.
         */
        fun canShowNotification(orderId: String): Boolean {
            val result = staticOrderId != orderId
            if (!result) {
                instance?.orderUpdated = true
                instance?.fetchDetails()
            }
            return result
        }

        /**
         * Parcels the order under KEY_ORDER, which onCreate reads when no "order" JSON extra is
         * present.
         */
        fun getIntent(context: Context, order: OrderDTO): Intent {
            return Intent(context, OrderDetailsActivity::class.java).apply {
                putExtra(KEY_ORDER, order)
            }
        }
    }
}
