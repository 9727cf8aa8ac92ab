/*
 * Maps the required integer JSON field item_id to itemId, using a generated Moshi adapter.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddToCartResponse(
    @Json(name = "item_id") val itemId: Int
)
