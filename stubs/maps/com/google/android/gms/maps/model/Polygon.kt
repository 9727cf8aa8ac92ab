// Stands in for com.google.android.gms.maps.model.Polygon of the Google Maps SDK: a filled outline
// on a GoogleMap, with holes cut out of it.
package com.google.android.gms.maps.model

class Polygon internal constructor(options: PolygonOptions) {
    val points: List<LatLng> = ArrayList(options.points)
    var holes: List<List<LatLng>> = emptyList()
    val strokeColor = options.strokeColor
    val fillColor = options.fillColor
}
