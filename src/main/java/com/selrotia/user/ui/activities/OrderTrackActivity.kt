/*
 * Shows a live map that follows the rider delivering one order. The order comes from the launch
 * intent, and the screen closes itself whenever the order's status is not "out for delivery". Once
 * the map is ready, it places a destination marker and opens a tracking websocket for the order
 * id. Location pushes arrive on the socket's thread and are posted to the UI thread, where they
 * either create the rider marker or animate it toward the new point. Each resume, and each local
 * "OrderChanged" broadcast for the same order id, refetches the details, and a dropped socket
 * reconnects only while the activity is started.
 */
package com.selrotia.user.ui.activities

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.ui.activities.LocationActivity
import com.selrotia.core.utils.DisplayUtil
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import com.selrotia.user.R
import com.selrotia.user.data.network.Backend
import com.selrotia.user.data.network.TrackingWebSocketClient
import com.selrotia.user.data.network.dto.OrderDTO
import com.selrotia.user.data.network.dto.OrderDetailsDTO
import com.selrotia.user.data.network.dto.OrderLocationDTO
import com.selrotia.user.extensions.setupServiceAreas
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import java.net.URI

import org.java_websocket.drafts.Draft_6455

class OrderTrackActivity : LocationActivity(), OnMapReadyCallback, TrackingWebSocketClient.TrackingListener {

    private lateinit var order: OrderDetailsDTO

    /**
     * Broadcasts must carry an "order" extra that parses into an OrderDTO, or the non-null
     * assertions throw. Broadcasts about other order ids are ignored.
     */
    private val orderChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val json = intent.getStringExtra("order")!!
            val newOrder = OrderDTO.fromJson(json)!!
            if (order.orderId == newOrder.orderId) {
                fetchDetail()
            }
        }
    }

    private var trackingWebSocketClient: TrackingWebSocketClient? = null
    private var googleMap: GoogleMap? = null
    private var destinationMarker: Marker? = null
    private var riderMarker: Marker? = null
    /**
     * True only between onStart and onStop, so a socket that drops while the screen is in the
     * background is not reopened.
     */
    private var isShowing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_track)
        // Set only through getIntent below, and the assertion throws if the extra is missing.
        order = intent.getParcelableExtra(KEY_ORDER)!!
        findViewById<AppCompatTextView>(R.id.textViewOrderId).text = order.orderId
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        findViewById<AppCompatImageView>(R.id.imageViewBack).setOnClickListener { onBackClick(it) }
        validateOrderStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        trackingWebSocketClient?.close()
    }

    /**
     * The destination marker and the socket wait for the map, because every location update draws
     * on googleMap.
     */
    override fun onMapReady(map: GoogleMap) {
        this.googleMap = map
        requestLocation("Location access is required to track rider nearby")
        setDestinationMarker()
        configureTrackingConnection()
        this.googleMap?.let {
            it.setupServiceAreas()
        }
    }

    /**
     * This runs on the websocket's thread, and marker and camera calls must be made on the UI
     * thread.
     */
    override fun onLocationUpdate(location: OrderLocationDTO) {
        runOnUiThread { updateRiderLocation(location) }
    }

    /**
     * Reconnecting builds a new client and overwrites the stored reference.
     */
    override fun onDisconnected() {
        runOnUiThread {
            if (isShowing) {
                configureTrackingConnection()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        isShowing = true
    }

    override fun onStop() {
        super.onStop()
        isShowing = false
    }

    @SuppressLint("MissingPermission")
    override fun onPermissionGranted() {
        super.onPermissionGranted()
        googleMap?.uiSettings?.isMyLocationButtonEnabled = true
        googleMap?.isMyLocationEnabled = true
    }

    /**
     * Registering here and unregistering in onPause keeps the receiver active only while the
     * screen is in the foreground. The refetch on each resume picks up status changes missed while
     * paused.
     */
    override fun onResume() {
        super.onResume()
        fetchDetail()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(orderChangeReceiver, IntentFilter("OrderChanged"))
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderChangeReceiver)
    }

    /**
     * The URL is read from remote config on every call. The client is bound to the current order
     * id, and the listener set after connect is what routes updates and disconnects back to this
     * activity.
     */
    private fun configureTrackingConnection() {
        val uri = URI(RemoteConfigUtil.string(RemoteKey.url_tracking_socket))
        val draft = Draft_6455()
        val orderId = order.orderId
        trackingWebSocketClient = TrackingWebSocketClient(uri, draft, orderId)
        trackingWebSocketClient?.connect()
        trackingWebSocketClient?.trackingListener = this
    }

    /**
     * When offline, it shows a toast and returns without retrying. A failed response or a null
     * body leaves the current order unchanged. A successful one replaces it and may close the
     * screen through validateOrderStatus.
     */
    private fun fetchDetail() {
        if (!NetworkUtil.isConnected(this)) {
            showToast(RemoteKey.txt_error_internet_unavailable)
            return
        }
        Backend.service.getOrderDetails(order.orderId).enqueue(object :
            ResponseParser<OrderDetailsDTO>() {
            override fun onResponse(
                isSuccessful: Boolean,
                response: OrderDetailsDTO?,
                apiError: ApiError?
            ) {
                if (!isSuccessful) return
                if (response != null) {
                    order = response
                    validateOrderStatus()
                }
            }
        })
    }

    /**
     * This centres the camera at zoom 17 on the order's delivery point. If the map is null, the
     * safe calls do nothing.
     */
    private fun setDestinationMarker() {
        val latLng = LatLng(order.lat.toDouble(), order.lng.toDouble())
        destinationMarker = googleMap?.addMarker(MarkerOptions().position(latLng))
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f))
    }

    private fun updateRiderLocation(location: OrderLocationDTO) {
        val latLng = LatLng(location.latitude, location.longitude)
        setMarker(latLng)
    }

    /**
     * The first fix creates the bike icon, scaled to 30 by 34 dp, and jumps the camera to zoom 17.
     * Later fixes slide the existing marker instead of recreating it.
     */
    private fun setMarker(latLng: LatLng) {
        when (riderMarker) {
            null -> {
                val height = DisplayUtil.dp2px(this@OrderTrackActivity, 34)
                val width = DisplayUtil.dp2px(this@OrderTrackActivity, 30)
                val drawable = ContextCompat.getDrawable(this@OrderTrackActivity, R.drawable.bike_marker) as BitmapDrawable
                val bitmap = drawable.bitmap
                val resized = Bitmap.createScaledBitmap(bitmap, width, height, false)
                riderMarker =
                    googleMap?.addMarker(MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(resized)))
                val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17f)
                googleMap!!.moveCamera(cameraUpdate)
                googleMap!!.animateCamera(cameraUpdate)
            }
            else -> {
                // This interpolates from the marker's current position to the new fix over 600 ms,
                // and the camera pan uses the same duration so both move together.
                val animation = ValueAnimator.ofObject(LatLngEvaluator(), riderMarker!!.position, latLng)
                animation.duration = 600
                animation.addUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as LatLng
                    riderMarker!!.position = value
                }
                animation.start()
                // The bearing from the marker's current position to the target sets the icon's
                // heading. A flat marker with a centred anchor makes the rotation turn the icon
                // around its middle on the map surface.
                val oldLocation = Location("old")
                oldLocation.latitude = riderMarker!!.position.latitude
                oldLocation.longitude = riderMarker!!.position.longitude
                val newLocation = Location("old")
                newLocation.latitude = latLng.latitude
                newLocation.longitude = latLng.longitude
                riderMarker!!.rotation = oldLocation.bearingTo(newLocation)
                riderMarker!!.isFlat = true
                riderMarker!!.setAnchor(0.5f, 0.5f)
                val cameraUpdate = CameraUpdateFactory.newLatLng(latLng)
                googleMap!!.animateCamera(cameraUpdate, 600, null)
            }
        }
    }

    /**
     * This interpolates each coordinate linearly. For example, a start of (10, 20), an end of (12,
     * 24) and a fraction of 0.25 give (10.5, 21).
     */
    class LatLngEvaluator : TypeEvaluator<LatLng> {
        override fun evaluate(fraction: Float, startValue: LatLng, endValue: LatLng): LatLng {
            val lat = startValue.latitude + (endValue.latitude - startValue.latitude) * fraction.toDouble()
            val lng = startValue.longitude + (endValue.longitude - startValue.longitude) * fraction.toDouble()
            return LatLng(lat, lng)
        }
    }

    // Closes the screen once the order is no longer out for delivery
    private fun validateOrderStatus() {
        // The comparison is an exact, case-sensitive string match. RESULT_OK tells the caller the
        // screen ended on its own.
        if (order.status != "out for delivery") {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Closing the socket here stops updates right away, before onDestroy closes it again.
     */
    private fun onBackClick(view: View) {
        trackingWebSocketClient?.close()
        finish()
    }

    companion object {

        private const val KEY_ORDER = "key_order"

        /**
         * Callers should build the launch intent here, because onCreate requires the parcelable
         * order under KEY_ORDER.
         */
        fun getIntent(context: Context, order: OrderDetailsDTO): Intent {
            val intent = Intent(context, OrderTrackActivity::class.java)
            intent.putExtra(KEY_ORDER, order)
            return intent
        }
    }

}
