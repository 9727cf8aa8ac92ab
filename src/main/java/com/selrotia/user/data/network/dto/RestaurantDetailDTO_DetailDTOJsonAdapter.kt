/*
 * Converts the JSON detail object into a DetailDTO and back, using adapters obtained once from the
 * supplied Moshi instance. fromJson walks the object's names through the options table and keeps
 * each recognised value in a local. It builds the DTO only after endObject, so the required fields
 * are checked together at the end. toJson writes all six names in a fixed order. The options list
 * and the when branches share an index contract, so adding or reordering a key means changing
 * both.
 */
package com.selrotia.user.data.network.dto

import com.selrotia.user.data.network.dto.RestaurantDetailDTO.DetailDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RestaurantDetailDTO_DetailDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<DetailDTO>() {
  /**
   * selectName returns the position of a name in this list, so 0 is delivery_fee and 5 is is_open.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("delivery_fee",
      "delivery_time", "minimum_order", "name", "slug", "is_open")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "deliveryFee")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "deliveryTime")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * This is kept apart from stringAdapter because is_open may be absent or null, while name and
   * slug must not be.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "openStatus")

  /**
   * 51 is the exact length: 21 for the prefix, 29 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("RestaurantDetailDTO.DetailDTO").append(')') }

  override fun fromJson(reader: JsonReader): DetailDTO {
    var deliveryFee: Double? = null
    var deliveryTime: Int? = null
    var minimumOrder: Int? = null
    var name: String? = null
    var slug: String? = null
    var openStatus: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        // An explicit null fails here at once, while an absent key is only caught after the loop.
        0 ->
          deliveryFee = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("deliveryFee", "delivery_fee", reader)

        1 ->
          deliveryTime = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("deliveryTime", "delivery_time", reader)

        2 ->
          minimumOrder = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("minimumOrder", "minimum_order", reader)

        3 ->
          name = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("name", "name", reader)

        4 ->
          slug = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("slug", "slug", reader)

        // There is no null check, so a null or missing is_open leaves openStatus null in the
        // result.
        5 -> openStatus = nullableStringAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"delivery_fee":2,"name":"A"} yields deliveryFee 2.0, then throws missingProperty
    // for deliveryTime, the first required value still null.
    return DetailDTO(
        deliveryFee = deliveryFee ?: throw Util.missingProperty("deliveryFee", "delivery_fee",
            reader),
        deliveryTime = deliveryTime ?: throw Util.missingProperty("deliveryTime",
            "delivery_time", reader),
        minimumOrder = minimumOrder ?: throw Util.missingProperty("minimumOrder",
            "minimum_order", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
        openStatus = openStatus
    )
  }

  /**
   * The input must not be null; callers that may pass null need the adapter's nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: DetailDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("delivery_fee")
    doubleAdapter.toJson(writer, value_.deliveryFee)
    writer.name("delivery_time")
    intAdapter.toJson(writer, value_.deliveryTime)
    writer.name("minimum_order")
    intAdapter.toJson(writer, value_.minimumOrder)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("is_open")
    nullableStringAdapter.toJson(writer, value_.openStatus)
    writer.endObject()
  }
}
