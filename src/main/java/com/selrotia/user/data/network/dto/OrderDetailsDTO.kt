/*
 * Holds an order's details as read from JSON by Moshi-generated adapters and passed between
 * Android components as a Parcelable, with nested cart and discount types. The only computed
 * property, discountValue, turns the optional discount into an amount using the cart total string,
 * so it depends on both nested objects.
 */
package com.selrotia.user.data.network.dto

import android.os.Parcelable
import com.selrotia.core.data.network.dto.CartItemDTO
import com.selrotia.core.data.network.dto.RestaurantDTO
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class OrderDetailsDTO(
    @Json(name = "address") val address: String,
    @Json(name = "cart") val cart: CartDTO,
    @Json(name = "delivery_fee") val deliveryFee: Double,
    @Json(name = "discount") val discount: DiscountDTO?,
    @Json(name = "lat") val lat: String,
    @Json(name = "lng") val lng: String,
    @Json(name = "order_id") val orderId: String,
    @Json(name = "order_total") val orderTotal: String,
    @Json(name = "restaurant") val restaurant: RestaurantDTO,
    @Json(name = "status") val status: String,
    @Json(name = "gst_amount") val gstAmount: Double? = 0.0,
) : Parcelable {
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class CartDTO(
        @Json(name = "cart_id") val cartId: String,
        @Json(name = "cart_total") val cartTotal: String,
        @Json(name = "items") val items: List<CartItemDTO>,
        @Json(name = "status") val status: String
    ) : Parcelable

    /**
     * Returns 0.0 when there is no discount; for a percentage discount of 10 on a cart total of
     * "250" it gives 25.0.
     */
    val discountValue: Double get() {
        discount ?: return 0.0

        // The flat case also sits inside this let, so an unparseable cart total yields 0.0 even
        // for a flat discount.
        val discountedValue = cart.cartTotal.toDoubleOrNull()?.let { cartTotalValue ->
            if (discount.isPercentage) {
                discount.value * cartTotalValue / 100
            } else {
                discount.value
            }
        } ?: 0.0

        // A negative result, from a negative value or total, becomes 0.0.
        return discountedValue.takeIf { it >= 0 } ?: 0.0
    }

    @JsonClass(generateAdapter = true)
    @Parcelize
    data class DiscountDTO(
        @Json(name = "value") val value: Double,
        @Json(name = "is_percentage") val isPercentage: Boolean
    ) : Parcelable
}
