// Stands in for com.google.android.gms.maps.model.Marker of the Google Maps SDK: a marker placed on
// a GoogleMap, moved, turned and anchored by the app.
package com.google.android.gms.maps.model

class Marker internal constructor(options: MarkerOptions) {
    var position: LatLng = requireNotNull(options.position) { "MarkerOptions needs a position" }
    val icon: BitmapDescriptor? = options.icon
    var rotation = 0f
    var isFlat = false
    var anchorU = 0.5f
        private set
    var anchorV = 1f
        private set

    fun setAnchor(anchorU: Float, anchorV: Float) {
        this.anchorU = anchorU
        this.anchorV = anchorV
    }
}
