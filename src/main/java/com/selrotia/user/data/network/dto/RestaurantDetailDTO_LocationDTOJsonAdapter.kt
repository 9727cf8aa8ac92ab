/*
 * Reads and writes the location object, whose latitude and longitude are both optional doubles
 * that share one nullable adapter. No field is required, so parsing never throws for a missing or
 * null coordinate. An empty object yields a LocationDTO with two nulls.
 */
package com.selrotia.user.data.network.dto

import com.selrotia.user.data.network.dto.RestaurantDetailDTO.LocationDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class RestaurantDetailDTO_LocationDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<LocationDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude")

  /**
   * javaObjectType gives the boxed Double adapter, whose result may be null, so a JSON null can be
   * stored directly.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "latitude")

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("RestaurantDetailDTO.LocationDTO").append(')') }

  override fun fromJson(reader: JsonReader): LocationDTO {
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
    return LocationDTO(
        latitude = latitude,
        longitude = longitude
    )
  }

  /**
   * Null coordinates are passed to the writer as nulls, and whether their names are kept depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: LocationDTO?) {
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
