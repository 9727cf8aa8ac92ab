/*
 * Maps an integer id and a required nested area, whose optional type string and coordinates are
 * three nested levels of Double lists.
 */
package com.selrotia.user.data.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServiceAreaDTO(
    @Json(name = "id") val id: Int,
    @Json(name = "area") val area: AreaDTO
) {
    @JsonClass(generateAdapter = true)
    data class AreaDTO(
        @Json(name = "type") val type: String?,
        @Json(name = "coordinates") val coordinates: List<List<List<Double>>>?
    )
}
