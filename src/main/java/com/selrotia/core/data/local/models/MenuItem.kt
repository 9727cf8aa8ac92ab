/*
 * Realm-stored menu entry whose fromDTO copies a network MenuItemDTO field by field and turns each
 * DTO image into an Image through Image.fromDTO. The numeric DTO id becomes the string primary
 * key.
 */
package com.selrotia.core.data.local.models

import com.selrotia.core.data.network.dto.MenuItemDTO
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class MenuItem : RealmObject {
    @PrimaryKey
    var id: String = ""
    var name : String = ""
    var slug : String = ""
    var detail : String = ""
    var images : RealmList<Image> = RealmList()
    var price : Double = 0.0

    /**
     * Every new instance starts with a fresh random UUID id, so fromDTO has to overwrite it with
     * the DTO id. Price is not reset here and keeps its 0.0 default.
     */
    constructor(): super() {
        this.id = UUID.randomUUID().toString()
        this.name = ""
        this.slug = ""
        this.detail = ""
        this.images = RealmList()
    }

    companion object {
        fun fromDTO(dto: MenuItemDTO): MenuItem {
            val menuItem = MenuItem()
            menuItem.id = dto.id.toString()
            menuItem.name = dto.name
            menuItem.slug = dto.slug
            menuItem.detail = dto.description
            menuItem.price = dto.price

            menuItem.images.addAll(
                dto.restaurantitemimagesSet.map { Image.fromDTO(it) }
            )

            return menuItem
        }

        const val COLUMN_ID = "id"
    }
}
