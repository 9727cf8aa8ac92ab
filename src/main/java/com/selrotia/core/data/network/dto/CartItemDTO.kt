/*
 * Holds one cart line as read from JSON: a nested menu item, its quantity, a total value, optional
 * instructions and the chosen variations, and is Parcelable so Android can pass it between
 * components.
 */
package com.selrotia.core.data.network.dto

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class CartItemDTO(
    @Json(name = "id") val id: Int,
    @Json(name = "item") val item: MenuItemDTO,
    @Json(name = "item_total") val itemTotal: Double,
    @Json(name = "quantity") val quantity: Int,
    @Json(name = "instructions") val instructions: String?,
    @Json(name = "variations") val variations: List<SelectedVariationDTO>
) : Parcelable
