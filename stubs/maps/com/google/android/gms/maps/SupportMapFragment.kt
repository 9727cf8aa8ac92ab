// Stands in for com.google.android.gms.maps.SupportMapFragment of the Google Maps SDK: a Fragment
// with a plain View in place of the rendered map, handing its GoogleMap to getMapAsync callers on
// the main thread once its view exists.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {
    private var googleMap: GoogleMap? = null
    private val waiting = ArrayList<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (googleMap == null) googleMap = GoogleMap(requireContext())
        waiting.forEach { deliver(it) }
        waiting.clear()
    }

    /**
     * There is no main-thread check here, while the Maps SDK requires getMapAsync to be called on
     * the main thread.
     */
    fun getMapAsync(callback: OnMapReadyCallback) {
        if (view == null) waiting.add(callback) else deliver(callback)
    }

    private fun deliver(callback: OnMapReadyCallback) {
        val map = googleMap ?: return
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
