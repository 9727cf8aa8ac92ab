/*
 * Realm-stored option group, built from a VariationDTO or copied from another Variation. Its
 * getters and checks count which items are selected to enforce selection limits.
 */
package com.selrotia.core.data.local.models

import com.selrotia.core.data.network.dto.VariationDTO
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class Variation : RealmObject {
    @PrimaryKey
    var id: String = ""
    var name : String = ""
    var allowedItemCount : Int = 0
    var requiredItemCount : Int = 0
    var items : RealmList<VariationItem> = RealmList()

    constructor(): super() {
        this.id = UUID.randomUUID().toString()
        this.name = ""
        this.items = RealmList()
    }

    /**
     * An allowedItemCount of 1 makes the group single-choice.
     */
    val isExclusive: Boolean
        get() = (allowedItemCount == 1)

    val isRequired: Boolean
        get() = (requiredItemCount > 0)

    val isSelected: Boolean
        get() = items.any { it.isSelected }

    /**
     * Compares the current selection count with allowedItemCount. With allowed 1 and one item
     * selected, 1 < 1 gives false. With allowedItemCount 0, it always returns false.
     */
    fun canSelectMore(): Boolean =
        items.count { it.isSelected } < allowedItemCount

    /**
     * Returns true while too few items are selected. With requiredItemCount 2 and one item
     * selected, 1 < 2 gives true.
     */
    fun requireSelection(): Boolean =
        items.count { it.isSelected } < requiredItemCount

    companion object {
        fun fromDTO(dto: VariationDTO): Variation {
            val variation = Variation()
            variation.id = dto.id.toString()
            variation.name = dto.name
            variation.allowedItemCount = dto.allowedItemCount
            variation.requiredItemCount = dto.requiredItemCount
            variation.items.addAll(
                dto.variationItems.map { VariationItem.fromDTO(it) }
            )
            return variation
        }

        /**
         * Makes a new Variation with the same id, name and counts. Its items list is filled
         * straight from obj.items, with no per-item conversion.
         */
        fun fromObj(obj: Variation): Variation {
            val variation = Variation()
            variation.id = obj.id
            variation.name = obj.name
            variation.allowedItemCount = obj.allowedItemCount
            variation.requiredItemCount = obj.requiredItemCount

            variation.items.addAll(obj.items)
            return variation
        }

        const val COLUMN_ID = "id"
    }
}
