/*
 * Converts between SelectedVariationDTO and a JSON object with the keys "variation" and
 * "variation_items". Nested values go through adapters taken from the Moshi instance when the
 * adapter is built. fromJson accepts the keys in any order and skips unknown ones. It throws if
 * either key is missing or holds null. toJson always writes both keys in a fixed order and refuses
 * a null top-level value.
 */
package com.selrotia.core.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SelectedVariationDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SelectedVariationDTO>() {
  /**
   * selectName returns the index of a matched name here (0 = variation, 1 = variation_items) and
   * -1 for any other name, which drives the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("variation", "variation_items")

  private val variationDTOAdapter: JsonAdapter<VariationDTO> = moshi.adapter(VariationDTO::class.java,
      emptySet(), "variation")

  private val listOfVariationItemDTOAdapter: JsonAdapter<List<VariationItemDTO>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, VariationItemDTO::class.java),
      emptySet(), "variationItems")

  override fun toString(): String = "GeneratedJsonAdapter(SelectedVariationDTO)"

  override fun fromJson(reader: JsonReader): SelectedVariationDTO {
    var variation: VariationDTO? = null
    var variationItems: List<VariationItemDTO>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A later duplicate key overwrites the earlier value. An explicit JSON null fails at once
        // instead of being treated as absent.
        0 -> variation = variationDTOAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("variation", "variation", reader)
        1 -> variationItems = listOfVariationItemDTOAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("variationItems", "variation_items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching here with a local still null means the key never appeared, so missingProperty
    // reports the JSON name alongside the Kotlin name.
    return SelectedVariationDTO(
        variation = variation ?: throw Util.missingProperty("variation", "variation", reader),
        variationItems = variationItems ?: throw Util.missingProperty("variationItems",
            "variation_items", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SelectedVariationDTO?) {
    // Only a non-null top-level value is written; nullSafe() is the way to allow null here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("variation")
    variationDTOAdapter.toJson(writer, value_.variation)
    writer.name("variation_items")
    listOfVariationItemDTOAdapter.toJson(writer, value_.variationItems)
    writer.endObject()
  }
}
