/*
 * Persists a titled list of Coordinate rows in Realm and exposes them as map LatLng points, with
 * the creation time set at construction.
 */
package com.selrotia.user.data.local

import com.google.android.gms.maps.model.LatLng
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date
import java.util.UUID

open class ServiceArea: RealmObject() {

    @PrimaryKey
    var id: String = UUID.randomUUID().toString()

    var title: String = ""

    var coordinates = RealmList<Coordinate>()

    var createdDate: Date? = Calendar.getInstance().time

    /**
     * Rebuilds a fresh list on every read, converting each stored Coordinate in order; an empty
     * coordinates list gives an empty result.
     */
    val points: List<LatLng> get() =  coordinates.map { LatLng(it.lat, it.lng) }.toMutableList()

    companion object {

        const val COLUMN_ID = "id"

        const val COLUMN_TEXT = "text"

        const val COLUMN_CREATED_DATE = "createdDate"

    }

}
