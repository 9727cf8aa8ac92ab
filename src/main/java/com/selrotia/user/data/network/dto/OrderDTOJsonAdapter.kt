/*
 * Reads and writes an OrderDTO as a JSON object with Moshi's streaming reader and writer. fromJson
 * walks the keys once and keeps each value in a nullable local. It builds the order only after the
 * object ends, so that absent required keys can be reported. toJson writes all ten keys in one
 * fixed order. The delegate adapters come from the constructor's Moshi instance and serve both
 * directions.
 */
package com.selrotia.user.data.network.dto

import com.selrotia.core.data.network.dto.ImageDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderDTOJsonAdapter(
	moshi: Moshi
) : JsonAdapter<OrderDTO>() {

	/**
	 * Positions in this list are the indices matched in fromJson's when branches, so reordering it
	 * without renumbering the branches would store values in the wrong fields.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of(
		"address",
		"images",
		"item_count",
		"lat",
		"lng",
		"order_id",
		"order_total",
		"restaurant",
		"status",
		"timestamp"
	)

	/**
	 * One String adapter serves all seven string fields, from address through timestamp.
	 */
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(
		String::class.java, emptySet(),
		"address"
	)

	private val listOfImageDTOAdapter: JsonAdapter<List<ImageDTO>> =
		moshi.adapter(
			Types.newParameterizedType(List::class.java, ImageDTO::class.java),
			emptySet(),
			"images"
		)

	private val intAdapter: JsonAdapter<Int> = moshi.adapter(
		Int::class.java, emptySet(),
		"itemCount"
	)

	/**
	 * Uses the boxed Double type so that order_total may hold null, unlike the required fields.
	 */
	private val nullableDoubleAdapter: JsonAdapter<Double?> =
		moshi.adapter(
			Double::class.javaObjectType, emptySet(),
			"orderTotal"
		)

	override fun fromJson(reader: JsonReader): OrderDTO {
		var address: String? = null
		var images: List<ImageDTO>? = null
		var itemCount: Int? = null
		var lat: String? = null
		var lng: String? = null
		var orderId: String? = null
		var orderTotal: Double? = null
		var restaurant: String? = null
		var status: String? = null
		var timestamp: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// selectName returns the key's index in options, or -1 for a name not listed; a
			// repeated key overwrites the earlier value.
			when (reader.selectName(options)) {
				// A key present with a JSON null is rejected at once; for example "address": null
				// throws here, before the rest of the object is read.
				0 -> address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"address", "address",
					reader
				)
				1 -> images = listOfImageDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"images", "images",
					reader
				)
				2 -> itemCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"itemCount", "item_count",
					reader
				)
				3 -> lat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"lat", "lat",
					reader
				)
				4 -> lng = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"lng", "lng",
					reader
				)
				5 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"orderId", "order_id",
					reader
				)
				// With no null check here, a null or absent order_total both leave orderTotal
				// null.
				6 -> orderTotal = nullableDoubleAdapter.fromJson(reader)
				7 -> restaurant = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"restaurant", "restaurant",
					reader
				)
				8 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"status", "status",
					reader
				)
				9 -> timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"timestamp", "timestamp", reader
				)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Required keys never seen in the object fail here; for example an object lacking "lat"
		// throws a missing-property error naming lat.
		return OrderDTO(
				 address = address ?: throw Util.missingProperty(
					"address", "address",
					reader
				),
				 images = images ?: throw Util.missingProperty(
					"images", "images",
					reader
				),
				 itemCount = itemCount ?: throw Util.missingProperty(
					"itemCount", "item_count",
					reader
				),
				 lat = lat ?: throw Util.missingProperty(
					"lat", "lat", reader
				),
				 lng = lng ?: throw Util.missingProperty(
					"lng", "lng", reader
				),
				 orderId = orderId ?: throw Util.missingProperty(
					"orderId", "order_id", reader
				),
				 orderTotal = orderTotal,
				 restaurant = restaurant ?: throw Util.missingProperty(
					"restaurant", "restaurant", reader
				),
				 status = status ?: throw Util.missingProperty(
					"status", "status",
					reader
				),
				 timestamp = timestamp ?: throw Util.missingProperty(
					"timestamp", "timestamp", reader
				)
		)
	}

	override fun toJson(writer: JsonWriter, value_: OrderDTO?) {
		// A null order cannot be written by this adapter itself; callers must wrap it with
		// nullSafe() so that null is handled before this point.
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// Keys are written in the same order as options, and orderTotal is passed through even
		// when null.
		writer.beginObject()
		writer.name("address")
		stringAdapter.toJson(writer, value_.address)
		writer.name("images")
		listOfImageDTOAdapter.toJson(writer, value_.images)
		writer.name("item_count")
		intAdapter.toJson(writer, value_.itemCount)
		writer.name("lat")
		stringAdapter.toJson(writer, value_.lat)
		writer.name("lng")
		stringAdapter.toJson(writer, value_.lng)
		writer.name("order_id")
		stringAdapter.toJson(writer, value_.orderId)
		writer.name("order_total")
		nullableDoubleAdapter.toJson(writer, value_.orderTotal)
		writer.name("restaurant")
		stringAdapter.toJson(writer, value_.restaurant)
		writer.name("status")
		stringAdapter.toJson(writer, value_.status)
		writer.name("timestamp")
		stringAdapter.toJson(writer, value_.timestamp)
		writer.endObject()
	}

	override fun toString(): String = "GeneratedJsonAdapter(OrderDTO)"
}
