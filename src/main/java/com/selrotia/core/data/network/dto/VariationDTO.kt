/*
 * Holds an option group and its items, read from JSON and passed in parcels; two checks classify
 * the group by its counts.
 */
package com.selrotia.core.data.network.dto

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class VariationDTO(
        @Json(name = "id")
        val id: Int,
        @Json(name = "name")
        val name: String,
        @Json(name = "allowed_item_count")
        val allowedItemCount: Int,
        @Json(name = "required_item_count")
        val requiredItemCount: Int,
        @Json(name = "variationitem_set")
        val variationItems: List<VariationItemDTO>,
) : Parcelable {

    /**
     * True only when exactly one item may be picked; allowed counts of 0 or 2 give false.
     */
    fun isExclusive(): Boolean {
        return allowedItemCount == 1
    }

    fun isRequired(): Boolean {
        return requiredItemCount > 0
    }
}
