/*
 * Maps cart_id, items and restaurant to properties that are all nullable, so any of them may be
 * absent.
 */
package com.selrotia.core.data.network.response

import com.selrotia.core.data.network.dto.CartItemDTO
import com.selrotia.core.data.network.dto.RestaurantDTO
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CartResponse(
    @Json(name = "cart_id") val cartId: String?,
    @Json(name = "items") val items: List<CartItemDTO>?,
    @Json(name = "restaurant") val restaurant: RestaurantDTO?
)
