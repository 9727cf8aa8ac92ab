// Stands in for com.google.android.gms.maps.model.PolygonOptions of the Google Maps SDK.
package com.google.android.gms.maps.model

import android.graphics.Color

/**
 * Keeps only points and both colours, with the SDK's defaults.
 */
class PolygonOptions {
    val points = ArrayList<LatLng>()
    var strokeColor = Color.BLACK
        private set
    var fillColor = Color.TRANSPARENT
        private set

    fun add(vararg points: LatLng): PolygonOptions = apply { this.points.addAll(points) }

    fun strokeColor(color: Int): PolygonOptions = apply { strokeColor = color }

    fun fillColor(color: Int): PolygonOptions = apply { fillColor = color }
}
