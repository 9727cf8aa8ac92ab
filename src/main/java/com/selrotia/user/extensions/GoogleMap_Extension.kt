/*
 * Shades the map outside the service areas stored in Realm. It draws shaded polygons over the
 * whole world and cuts the stored areas out of them as holes.
 */
package com.selrotia.user.extensions

import android.graphics.Color
import com.selrotia.user.data.local.ServiceArea
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import io.realm.Realm

/**
 * Draws a borderless shaded rectangle from four corners. The holes are set on the returned
 * Polygon, so each hole stays unshaded.
 */
private fun GoogleMap.addOverlay(holes: List<List<LatLng>>, northwest: LatLng, northeast: LatLng, southeast: LatLng, southwest: LatLng) {
    addPolygon(PolygonOptions()
        .add(northwest, northeast, southeast, southwest)
        .strokeColor(Color.TRANSPARENT)
        .fillColor(Color.parseColor("#45000000"))).holes = holes
}

fun GoogleMap.setupServiceAreas() {
    val realm = Realm.getDefaultInstance()
    val areas = realm.where(ServiceArea::class.java).findAll()
    val holes = ArrayList<List<LatLng>>()
    for (area in areas) {
        holes.add(area.points)
    }
    realm.close()
    // The world is split into two halves at longitude 0. Only the eastern half gets the holes; the
    // western half is shaded with no cut-outs.
    addOverlay(
        emptyList(),
        LatLng(85.0511, -179.99999),
        LatLng(85.0511, 0.0),
        LatLng(-85.0511, 0.0),
        LatLng(-85.0511, -179.99999))
    addOverlay(
        holes,
        LatLng(85.0511, 0.0),
        LatLng(85.0511, 179.99999),
        LatLng(-85.0511, 179.99999),
        LatLng(-85.0511, 0.0))
}
