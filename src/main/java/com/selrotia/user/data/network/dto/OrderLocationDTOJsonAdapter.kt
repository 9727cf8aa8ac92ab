/*
 * Reads and writes OrderLocationDTO as a JSON object with "latitude", "longitude" and "order_id".
 * Both coordinates share one Double adapter, and the id uses a String adapter. fromJson collects
 * fields into nullable locals and skips unknown keys. toJson emits all three keys in a fixed
 * order.
 */
package com.selrotia.user.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class OrderLocationDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderLocationDTO>() {
  /**
   * selectName returns 0, 1 or 2 in this order, so the when branches below must stay aligned with
   * it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("latitude",
      "longitude", "order_id")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "latitude")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("OrderLocationDTO").append(')') }

  override fun fromJson(reader: JsonReader): OrderLocationDTO {
    var latitude: Double? = null
    var longitude: Double? = null
    var orderId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any of the three keys throws here and names the Kotlin property and the
        // JSON key.
        0 -> latitude = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("latitude", "latitude", reader)
        1 -> longitude = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("longitude", "longitude", reader)
        2 -> orderId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("orderId", "order_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every field must appear at least once. For example, an object with only latitude and
    // longitude throws missingProperty for orderId.
    return OrderLocationDTO(
        latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
        orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OrderLocationDTO?) {
    // Null input is rejected outright, so callers that need to write nulls must wrap this adapter
    // with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.name("order_id")
    stringAdapter.toJson(writer, value_.orderId)
    writer.endObject()
  }
}
