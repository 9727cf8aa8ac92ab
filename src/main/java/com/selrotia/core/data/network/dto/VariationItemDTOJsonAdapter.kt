/*
 * Converts VariationItemDTO to and from a JSON object for Moshi. fromJson accepts names in any
 * order, collects each value into a local nullable, and builds the DTO once the object closes.
 * toJson writes the four fields in a fixed order. Both directions reuse the per-type adapters
 * fetched once at construction.
 */
package com.selrotia.core.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VariationItemDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VariationItemDTO>() {
  /**
   * The indexes 0 to 3 of these names are the cases in fromJson's when, so the two must stay in
   * the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price", "selected")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "price")

  /**
   * Uses the boxed Boolean type so that a JSON null for selected can be read as null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "selected")

  override fun toString(): String = "GeneratedJsonAdapter(VariationItemDTO)"

  override fun fromJson(reader: JsonReader): VariationItemDTO {
    var id: Int? = null
    var name: String? = null
    var price: Double? = null
    var selected: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id, name and price fail at once on an explicit JSON null; a key that never appears is
          // caught after the loop instead.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          price = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
              reader)
        }
        3 -> {
          // selected stays null when its value is JSON null or its key is absent.
          selected = nullableBooleanAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":1,"name":"x","price":2.5} gives a DTO with selected null, while dropping
    // price throws a missing-property error.
    return VariationItemDTO(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        price = price ?: throw Util.missingProperty("price", "price", reader),
        selected = selected
    )
  }

  override fun toJson(writer: JsonWriter, value_: VariationItemDTO?) {
    // A null DTO is refused here rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("price")
    doubleAdapter.toJson(writer, value_.price)
    writer.name("selected")
    nullableBooleanAdapter.toJson(writer, value_.selected)
    writer.endObject()
  }
}
