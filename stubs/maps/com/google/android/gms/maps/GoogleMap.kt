// Stands in for com.google.android.gms.maps.GoogleMap of the Google Maps SDK (its renderer is Google
// Play services): keeps the camera, the markers and the polygons, and tells the camera listeners
// when moveCamera/animateCamera change the camera.
package com.google.android.gms.maps

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions

class GoogleMap internal constructor(private val context: Context) {
    fun interface OnCameraMoveStartedListener {
        fun onCameraMoveStarted(reason: Int)

        companion object {
            const val REASON_GESTURE = 1
            const val REASON_API_ANIMATION = 2
            const val REASON_DEVELOPER_ANIMATION = 3
        }
    }

    fun interface OnCameraMoveListener {
        fun onCameraMove()
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    val uiSettings = UiSettings()
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    var isMyLocationEnabled = false
        set(enabled) {
            if (enabled && !hasLocationPermission()) {
                throw SecurityException("my-location layer needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION")
            }
            field = enabled
        }
    val markers = ArrayList<Marker>()
    val polygons = ArrayList<Polygon>()

    private var onCameraMoveStartedListener: OnCameraMoveStartedListener? = null
    private var onCameraMoveListener: OnCameraMoveListener? = null
    private var onCameraIdleListener: OnCameraIdleListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private var animation: Runnable? = null
    private var animationCallback: CancelableCallback? = null

    fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?) {
        onCameraMoveStartedListener = listener
    }

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) {
        onCameraMoveListener = listener
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        onCameraIdleListener = listener
    }

    fun addMarker(options: MarkerOptions): Marker? = Marker(options).also { markers.add(it) }

    fun addPolygon(options: PolygonOptions): Polygon = Polygon(options).also { polygons.add(it) }

    fun clear() {
        markers.clear()
        polygons.clear()
    }

    fun moveCamera(update: CameraUpdate) {
        cancelAnimation()
        onCameraMoveStartedListener?.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
        arrive(update.applyTo(cameraPosition))
    }

    fun animateCamera(update: CameraUpdate) = animateCamera(update, DEFAULT_ANIMATION_MS, null)

    // The camera arrives once durationMs have passed on the main looper; a later camera change
    // cancels it (callback.onCancel) as the real map does.
    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) {
        // durationMs is not checked here: zero or a negative value just runs the step on the next
        // main-looper turn, whereas the Maps SDK throws IllegalArgumentException unless it is
        // strictly positive.
        cancelAnimation()
        onCameraMoveStartedListener?.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
        val end = update.applyTo(cameraPosition)
        // cameraPosition keeps its old value for the whole delay and then jumps straight to end,
        // whereas the real map passes through intermediate positions.
        val step = Runnable {
            animation = null
            animationCallback = null
            arrive(end)
            callback?.onFinish()
        }
        animation = step
        animationCallback = callback
        handler.postDelayed(step, durationMs.toLong())
    }

    private fun arrive(position: CameraPosition) {
        cameraPosition = position
        // Fires once per arrival, whereas the real map calls onCameraMove repeatedly while the
        // camera is moving.
        onCameraMoveListener?.onCameraMove()
        onCameraIdleListener?.onCameraIdle()
    }

    private fun cancelAnimation() {
        val running = animation ?: return
        handler.removeCallbacks(running)
        animation = null
        val callback = animationCallback
        animationCallback = null
        callback?.onCancel()
    }

    private fun hasLocationPermission() =
        context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private companion object {
        const val DEFAULT_ANIMATION_MS = 300
    }
}
