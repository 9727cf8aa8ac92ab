// Stands in for com.google.android.gms.maps.CameraUpdateFactory of the Google Maps SDK.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

/**
 * Works without map initialization, unlike the Maps SDK's factory, which throws until initialized.
 */
object CameraUpdateFactory {
    @JvmStatic
    fun newLatLng(latLng: LatLng): CameraUpdate = CameraUpdate { it.copy(target = latLng) }

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = CameraUpdate { CameraPosition(latLng, zoom) }

    @JvmStatic
    fun newCameraPosition(cameraPosition: CameraPosition): CameraUpdate = CameraUpdate { cameraPosition }
}
