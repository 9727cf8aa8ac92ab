/*
 * Holds one menu item read from the network: six required fields plus a variation list that
 * defaults to null, readable by Moshi and passable between Android components as a Parcelable.
 */
package com.selrotia.core.data.network.dto

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class MenuItemDTO(
    @Json(name = "description") val description: String,
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "price") val price: Double,
    @Json(name = "restaurantitemimages_set") val restaurantitemimagesSet: List<ImageDTO>,
    @Json(name = "slug") val slug: String,
    @Json(name = "variation_set") var variationSet: List<VariationDTO>? = null
) : Parcelable
