// Stands in for com.google.android.gms.maps.model.MarkerOptions of the Google Maps SDK.
package com.google.android.gms.maps.model

class MarkerOptions {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun position(latLng: LatLng): MarkerOptions = apply { position = latLng }

    fun icon(iconDescriptor: BitmapDescriptor?): MarkerOptions = apply { icon = iconDescriptor }
}
