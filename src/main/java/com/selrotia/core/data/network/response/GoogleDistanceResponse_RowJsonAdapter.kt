/*
 * Reads and writes GoogleDistanceResponse.Row as a JSON object whose only recognised key is
 * "elements", passing the list to an Element-list adapter taken from Moshi. Any other key is
 * skipped with its value, so extra fields don't break parsing. An absent or null elements key
 * gives a Row with null elements.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class GoogleDistanceResponse_RowJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GoogleDistanceResponse.Row>() {
  private val options: JsonReader.Options = JsonReader.Options.of("elements")

  private val nullableListOfElementAdapter: JsonAdapter<List<GoogleDistanceResponse.Row.Element>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      GoogleDistanceResponse.Row.Element::class.java), emptySet(), "elements")

  override fun toString(): String = "GeneratedJsonAdapter(GoogleDistanceResponse.Row)"

  override fun fromJson(reader: JsonReader): GoogleDistanceResponse.Row {
    var elements: List<GoogleDistanceResponse.Row.Element>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // If elements appears twice, the later list replaces the earlier one.
        0 -> elements = nullableListOfElementAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return GoogleDistanceResponse.Row(
        elements = elements
    )
  }

  /**
   * A null Row is rejected instead of written. The elements list itself may be null and is passed
   * to its delegate as it is.
   */
  override fun toJson(writer: JsonWriter, value_: GoogleDistanceResponse.Row?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("elements")
    nullableListOfElementAdapter.toJson(writer, value_.elements)
    writer.endObject()
  }
}
