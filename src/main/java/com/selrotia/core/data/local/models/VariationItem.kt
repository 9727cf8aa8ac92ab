/*
 * Stores one variation option in Realm with a name, price and selection flag. fromDTO copies a
 * network DTO into a new object field by field, and the column constants match the id and
 * isSelected field names.
 */
package com.selrotia.core.data.local.models

import com.selrotia.core.data.network.dto.VariationItemDTO
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class VariationItem : RealmObject() {
    @PrimaryKey
    var id: String = UUID.randomUUID().toString()
    var name: String = ""
    var price: Double = 0.0
    var isSelected: Boolean = false

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_IS_SELECTED = "isSelected"

        fun fromDTO(dto: VariationItemDTO): VariationItem {
            val item = VariationItem()
            // The DTO id, turned into a string, replaces the random UUID default, so the primary
            // key follows the server id.
            item.id = dto.id.toString()
            item.name = dto.name
            item.price = dto.price
            item.isSelected = dto.isSelected

            return item
        }
    }
}
