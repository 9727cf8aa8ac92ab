/*
 * Carries an item id, a quantity, instructions and optional free-form variation maps, converted to
 * JSON by Moshi.
 */
package com.selrotia.core.data.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CartRequest(
    @Json(name = "item") val item: Int,
    @Json(name = "quantity") val quantity: Int,
    @Json(name = "instructions") val instructions: String,
    @Json(name = "variations") var variations: List<MutableMap<String, Any?>>? = null
)
