/*
 * Holds one address as read from and written to JSON, with each snake_case key mapped to a Kotlin
 * property; lat and lng are strings, and only instructions may be null.
 */
package com.selrotia.core.data.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddressDTO(
    @Json(name = "address") val address: String,
    @Json(name = "address_detail") val addressDetail: String,
    @Json(name = "address_title") val addressTitle: String,
    @Json(name = "id") val id: Int,
    @Json(name = "instructions") val instructions: String?,
    @Json(name = "lat") val lat: String,
    @Json(name = "lng") val lng: String,
    @Json(name = "primary") val primary: Boolean,
    @Json(name = "user") val user: Int
)
