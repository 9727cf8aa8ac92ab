/*
 * Converts between OrderDetailsDTO.DiscountDTO and a JSON object holding a number under "value"
 * and a boolean under "is_percentage", using Double and Boolean adapters taken once from the given
 * Moshi. fromJson matches keys against the options table and keeps each value in a nullable local.
 * It builds the DTO only after the object closes. toJson writes the same two keys in the same
 * order.
 */
package com.selrotia.user.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class OrderDetailsDTO_DiscountDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderDetailsDTO.DiscountDTO>() {
  /**
   * The order here fixes the indexes selectName returns: 0 for "value" and 1 for "is_percentage".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value",
      "is_percentage")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "value")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isPercentage")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("OrderDetailsDTO.DiscountDTO").append(')') }

  override fun fromJson(reader: JsonReader): OrderDetailsDTO.DiscountDTO {
    var value_: Double? = null
    var isPercentage: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws at once, while a repeated key silently overwrites the
        // earlier value.
        0 -> value_ = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("value__", "value", reader)
        1 -> isPercentage = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isPercentage", "is_percentage", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, so construction throws and names both the
    // property and the JSON key.
    return OrderDetailsDTO.DiscountDTO(
        value = value_ ?: throw Util.missingProperty("value__", "value", reader),
        isPercentage = isPercentage ?: throw Util.missingProperty("isPercentage", "is_percentage",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OrderDetailsDTO.DiscountDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    doubleAdapter.toJson(writer, value_.value)
    writer.name("is_percentage")
    booleanAdapter.toJson(writer, value_.isPercentage)
    writer.endObject()
  }
}
