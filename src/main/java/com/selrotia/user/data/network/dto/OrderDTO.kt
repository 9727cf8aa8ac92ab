/*
 * Carries one order from the network: Moshi maps the snake_case JSON keys onto these fields,
 * Parcelize lets the order travel between Android components, and getStatusColor picks a display
 * color from the status text.
 */
package com.selrotia.user.data.network.dto

import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import com.selrotia.core.data.network.dto.ImageDTO
import com.selrotia.user.R
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class OrderDTO(

	@Json(name = "address")
	val address: String,

	@Json(name = "images")
	val images: List<ImageDTO>,

	@Json(name = "item_count")
	val itemCount: Int,

	@Json(name = "lat")
	val lat: String,

	@Json(name = "lng")
	val lng: String,

	@Json(name = "order_id")
	val orderId: String,

	@Json(name = "order_total")
	val orderTotal: Double?,

	@Json(name = "restaurant")
	val restaurant: String,

	@Json(name = "status")
	val status: String,

	@Json(name = "timestamp")
	val timestamp: String,
) : Parcelable {
	/**
	 * Matching is exact and case-sensitive, so "Delivered" or any unlisted status falls through to
	 * the primary color.
	 */
	fun getStatusColor(context: Context): Int = when (status) {
		"placed" -> Color.parseColor("#ffa900")
		"received" -> context.getColor(R.color.light_black)
		"delivered" -> Color.parseColor("#4e8140")
		else -> context.getColor(R.color.primary)
	}

	companion object {
		fun fromJson(json: String): OrderDTO? {
			val adapter = Moshi.Builder().build().adapter(OrderDTO::class.java)
			return adapter.fromJson(json)
		}
	}
}
