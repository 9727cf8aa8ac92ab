/*
 * Holds an order's location as latitude, longitude and order id, and lets Moshi map it to and from
 * JSON.
 */
package com.selrotia.user.data.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class OrderLocationDTO(

    @Json(name = "latitude")
    val latitude: Double,

    @Json(name = "longitude")
    val longitude: Double,

    @Json(name = "order_id")
    val orderId: String,
) {

    companion object {

        /**
         * Builds a new Moshi on every call, and malformed or incomplete JSON makes the adapter
         * throw.
         */
        fun fromJson(json: String): OrderLocationDTO? {
            val moshi = Moshi.Builder().build()
            return moshi.adapter(OrderLocationDTO::class.java).fromJson(json)
        }
    }
}
