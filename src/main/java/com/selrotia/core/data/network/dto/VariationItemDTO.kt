/*
 * Carries one variation option, read from and written to JSON by Moshi and passed between
 * components as a Parcelable.
 */
package com.selrotia.core.data.network.dto

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class VariationItemDTO(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "price") val price: Double,
    @Json(name = "selected") var selected: Boolean?
) : Parcelable {
    /**
     * Treats a missing or null selected flag as false.
     */
    val isSelected: Boolean
        get() = selected ?: false
}
