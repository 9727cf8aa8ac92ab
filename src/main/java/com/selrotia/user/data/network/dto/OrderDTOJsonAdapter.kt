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

	private val nullableDoubleAdapter: JsonAdapter<Double?> =
		moshi.adapter(
			Double::class.javaObjectType, emptySet(),
			"orderTotal"
		)

	override fun fromJson(reader: JsonReader): OrderDTO {
		var _address: String? = null
		var _images: List<ImageDTO>? = null
		var _itemCount: Int? = null
		var _lat: String? = null
		var _lng: String? = null
		var _orderId: String? = null
		var _orderTotal: Double? = null
		var _restaurant: String? = null
		var _status: String? = null
		var _timestamp: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> _address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"address", "address",
					reader
				)
				1 -> _images = listOfImageDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"images", "images",
					reader
				)
				2 -> _itemCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"itemCount", "item_count",
					reader
				)
				3 -> _lat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"lat", "lat",
					reader
				)
				4 -> _lng = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"lng", "lng",
					reader
				)
				5 -> _orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"orderId", "order_id",
					reader
				)
				6 -> _orderTotal = nullableDoubleAdapter.fromJson(reader)
				7 -> _restaurant = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"restaurant", "restaurant",
					reader
				)
				8 -> _status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"status", "status",
					reader
				)
				9 -> _timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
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
		val _result = OrderDTO(
				 address = _address ?: throw Util.missingProperty(
					"address", "address",
					reader
				),
				 images = _images ?: throw Util.missingProperty(
					"images", "images",
					reader
				),
				 itemCount = _itemCount ?: throw Util.missingProperty(
					"itemCount", "item_count",
					reader
				),
				 lat = _lat ?: throw Util.missingProperty(
					"lat", "lat", reader
				),
				 lng = _lng ?: throw Util.missingProperty(
					"lng", "lng", reader
				),
				 orderId = _orderId ?: throw Util.missingProperty(
					"orderId", "order_id", reader
				),
				 orderTotal = _orderTotal,
				 restaurant = _restaurant ?: throw Util.missingProperty(
					"restaurant", "restaurant", reader
				),
				 status = _status ?: throw Util.missingProperty(
					"status", "status",
					reader
				),
				 timestamp = _timestamp ?: throw Util.missingProperty(
					"timestamp", "timestamp", reader
				)
		)
		return _result
	}

	override fun toJson(writer: JsonWriter, value_: OrderDTO?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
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
