/*
 * Stores one latitude and longitude pair as a Realm object keyed by a random UUID string.
 */
package com.selrotia.user.data.local

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class Coordinate : RealmObject() {

    @PrimaryKey
    var id: String = UUID.randomUUID().toString()

    var lat: Double = 0.0

    var lng: Double = 0.0

}
