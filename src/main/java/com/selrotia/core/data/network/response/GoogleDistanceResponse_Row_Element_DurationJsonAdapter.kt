/*
 * Maps a Duration object, which has a text and a numeric value, to and from JSON. Parsing collects
 * the two known keys into nullable locals, skips every other name and constructs the Duration only
 * once the object has closed, so an absent key yields null. Serialising writes text and then
 * value, with both names present.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GoogleDistanceResponse_Row_Element_DurationJsonAdapter(moshi: Moshi) :
  JsonAdapter<GoogleDistanceResponse.Row.Element.Duration>() {
  public override fun toString(): String =
      "GeneratedJsonAdapter(GoogleDistanceResponse.Row.Element.Duration)"

  /**
   * Index 0 is text and index 1 is value in the selectName switch below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text", "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "text")

  /**
   * The boxed Integer type lets a JSON null come back as a Kotlin null, where a primitive int
   * would reject it.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "value")

  public override fun fromJson(reader: JsonReader): GoogleDistanceResponse.Row.Element.Duration {
    var text: String? = null
    var value: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> text = nullableStringAdapter.fromJson(reader)
        // A repeated key replaces the value read earlier.
        1 -> value = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GoogleDistanceResponse.Row.Element.Duration(
        text = text,
        value = value
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: GoogleDistanceResponse.Row.Element.Duration?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("value")
    nullableIntAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
