/*
 * Converts one distance/duration/status element between JSON and
 * GoogleDistanceResponse.Row.Element by handing each field to an adapter for its type, taken from
 * the Moshi instance at construction. Reading walks the object's names, stores each recognised
 * value in a local and skips any other key. The element is built only after the closing brace, so
 * a field whose key is absent stays null. Writing emits the three names in a fixed order, and the
 * nested Distance and Duration objects go through their own adapters.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GoogleDistanceResponse_Row_ElementJsonAdapter(moshi: Moshi) :
  JsonAdapter<GoogleDistanceResponse.Row.Element>() {
  public override fun toString(): String = "GeneratedJsonAdapter(GoogleDistanceResponse.Row.Element)"

  /**
   * The order of these names sets the indices that selectName returns below: distance is 0,
   * duration is 1 and status is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("distance", "duration", "status")

  private val nullableDistanceAdapter: JsonAdapter<GoogleDistanceResponse.Row.Element.Distance?> =
      moshi.adapter(GoogleDistanceResponse.Row.Element.Distance::class.java, emptySet(), "distance")

  private val nullableDurationAdapter: JsonAdapter<GoogleDistanceResponse.Row.Element.Duration?> =
      moshi.adapter(GoogleDistanceResponse.Row.Element.Duration::class.java, emptySet(), "duration")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "status")

  public override fun fromJson(reader: JsonReader): GoogleDistanceResponse.Row.Element {
    var distance: GoogleDistanceResponse.Row.Element.Distance? = null
    var duration: GoogleDistanceResponse.Row.Element.Duration? = null
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one, so the last occurrence
      // wins.
      when (reader.selectName(options)) {
        0 -> distance = nullableDistanceAdapter.fromJson(reader)
        1 -> duration = nullableDurationAdapter.fromJson(reader)
        2 -> status = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GoogleDistanceResponse.Row.Element(
        distance = distance,
        duration = duration,
        status = status
    )
  }

  public override fun toJson(writer: JsonWriter, value_: GoogleDistanceResponse.Row.Element?):
      Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each name is written even when its field is null; whether that pair then shows up in the
    // output depends on the writer's serializeNulls setting.
    writer.name("distance")
    nullableDistanceAdapter.toJson(writer, value_.distance)
    writer.name("duration")
    nullableDurationAdapter.toJson(writer, value_.duration)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
