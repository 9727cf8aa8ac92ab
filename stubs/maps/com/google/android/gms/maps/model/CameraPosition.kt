// Stands in for com.google.android.gms.maps.model.CameraPosition of the Google Maps SDK: where the
// camera looks and at which zoom level.
package com.google.android.gms.maps.model

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)
