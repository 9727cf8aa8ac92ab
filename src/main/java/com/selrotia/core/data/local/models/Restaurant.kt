/*
 * Realm-stored restaurant built from a RestaurantDTO by fromDTO, which fills default values for
 * missing optional DTO fields. Each nested category and image is converted through its own fromDTO
 * and appended to the Realm lists. COLUMN_ID names the primary key field for queries.
 */
package com.selrotia.core.data.local.models

import com.selrotia.core.data.network.dto.RestaurantDTO
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class Restaurant : RealmObject {
    @PrimaryKey
    var id: String = ""
    var name : String = ""
    var address : String = ""
    var categories : RealmList<Category> = RealmList()
    var images : RealmList<Image> = RealmList()
    var deliveryFee : Int = 0
    var deliveryTime : Int = 0
    var gstPercent : Int = 0
    var isHomeChef : Boolean = false
    var lat : Double = 0.0
    var lng : Double = 0.0
    var minimumOrder: Int = 0

    constructor(): super() {
        this.id = UUID.randomUUID().toString()
        this.name = ""
        this.address = ""
        this.categories = RealmList()
        this.images = RealmList()
    }

    companion object {
        fun fromDTO(dto: RestaurantDTO): Restaurant {
            val restaurant = Restaurant()
            // The primary key comes from the slug, not from a numeric id, so two DTOs with the
            // same slug map to the same stored row.
            restaurant.id = dto.slug
            restaurant.name = dto.name
            restaurant.address = dto.address
            // A null location leaves both coordinates at 0.0, which a caller cannot tell apart
            // from a real point at latitude 0, longitude 0.
            restaurant.lat = dto.location?.latitude ?: 0.0
            restaurant.lng = dto.location?.longitude ?: 0.0
            restaurant.minimumOrder = dto.minimumOrder
            restaurant.deliveryFee  = dto.deliveryFee
            // A null gstRate becomes 0 percent.
            restaurant.gstPercent = dto.gstRate ?: 0
            restaurant.deliveryTime = dto.deliveryTime
            // The comparison with true maps both null and false to false.
            restaurant.isHomeChef = dto.isHomeChef == true

            restaurant.categories.addAll(
                dto.categories.map { Category.fromDTO(it) }
            )
            restaurant.images.addAll(
                dto.restaurantimagesSet.map { Image.fromDTO(it) }
            )

            return restaurant
        }

        const val COLUMN_ID = "id"
    }
}
