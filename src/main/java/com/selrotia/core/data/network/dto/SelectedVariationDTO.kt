/*
 * Carries one chosen variation together with the items picked under it, read from snake_case JSON
 * by Moshi and passable in Bundles as a Parcelable.
 */
package com.selrotia.core.data.network.dto

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class SelectedVariationDTO(
        @Json(name = "variation")
        val variation: VariationDTO,
        @Json(name = "variation_items")
        val variationItems: List<VariationItemDTO>
) : Parcelable
