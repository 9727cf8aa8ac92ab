/*
 * Converts VariationDTO to and from a JSON object with Moshi. Reading accepts keys in any order,
 * skips unknown ones and builds the DTO only after the object ends, so all five fields must be
 * present and non-null. Writing emits all five keys in a fixed order and hands the item list to an
 * element adapter from the same Moshi.
 */
package com.selrotia.core.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class VariationDTOJsonAdapter(moshi: Moshi) : JsonAdapter<VariationDTO>() {
  /**
   * Positions in this list are the indices that selectName returns, from 0 for "id" to 4 for
   * "variationitem_set"; reordering the list would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
      "allowed_item_count", "required_item_count", "variationitem_set")

  /**
   * This one Int adapter serves id and both counts.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Built as a parameterized List type so that Moshi looks up an adapter for VariationItemDTO
   * elements.
   */
  private val listOfVariationItemDTOAdapter: JsonAdapter<List<VariationItemDTO>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, VariationItemDTO::class.java),
      emptySet(), "variationItems")

  override fun toString(): String = "GeneratedJsonAdapter(VariationDTO)"

  override fun fromJson(reader: JsonReader): VariationDTO {
    var id: Int? = null
    var name: String? = null
    var allowedItemCount: Int? = null
    var requiredItemCount: Int? = null
    // Each local stays null until its key is read; if a key repeats, the last value wins.
    var variationItems: List<VariationItemDTO>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once and names both the property and the key, while an
        // absent key fails only after the object ends.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> allowedItemCount = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("allowedItemCount", "allowed_item_count", reader)
        3 -> requiredItemCount = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("requiredItemCount", "required_item_count", reader)
        4 -> variationItems = listOfVariationItemDTOAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("variationItems", "variationitem_set", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are checked in declaration order, so when only "id" is given, "name" is the one
    // reported.
    return VariationDTO(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        allowedItemCount = allowedItemCount ?: throw Util.missingProperty("allowedItemCount",
            "allowed_item_count", reader),
        requiredItemCount = requiredItemCount ?: throw Util.missingProperty("requiredItemCount",
            "required_item_count", reader),
        variationItems = variationItems ?: throw Util.missingProperty("variationItems",
            "variationitem_set", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VariationDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("allowed_item_count")
    intAdapter.toJson(writer, value_.allowedItemCount)
    writer.name("required_item_count")
    intAdapter.toJson(writer, value_.requiredItemCount)
    writer.name("variationitem_set")
    listOfVariationItemDTOAdapter.toJson(writer, value_.variationItems)
    writer.endObject()
  }
}
