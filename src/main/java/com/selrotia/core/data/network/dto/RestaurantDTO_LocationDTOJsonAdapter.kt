/*
 * Converts a latitude/longitude JSON object to and from RestaurantDTO.LocationDTO. Both
 * coordinates are optional doubles, read and written through one shared nullable adapter, and
 * unknown keys are skipped. A missing or null coordinate stays null, so no mask or reflection is
 * needed, and every value goes straight to the constructor.
 */
package com.selrotia.core.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RestaurantDTO_LocationDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RestaurantDTO.LocationDTO>() {
  /**
   * Index 0 is latitude and index 1 is longitude, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "latitude")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("RestaurantDTO.LocationDTO").append(')') }

  override fun fromJson(reader: JsonReader): RestaurantDTO.LocationDTO {
    var latitude: Double? = null
    var longitude: Double? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> latitude = nullableDoubleAdapter.fromJson(reader)
        1 -> longitude = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // There is no required check, so {} yields LocationDTO(latitude = null, longitude = null), and
    // a repeated key keeps its last value.
    return RestaurantDTO.LocationDTO(
        latitude = latitude,
        longitude = longitude
    )
  }

  override fun toJson(writer: JsonWriter, value_: RestaurantDTO.LocationDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latitude")
    nullableDoubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    nullableDoubleAdapter.toJson(writer, value_.longitude)
    writer.endObject()
  }
}
