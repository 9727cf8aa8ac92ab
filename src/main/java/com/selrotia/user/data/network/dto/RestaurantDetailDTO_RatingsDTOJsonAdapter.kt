/*
 * Converts RestaurantDetailDTO.RatingsDTO to and from a JSON object with the optional keys
 * "avg_rating" and "total_ratings". Both fields use nullable adapters, so a missing key or JSON
 * null becomes null and fromJson never throws for them. Unknown keys are skipped. toJson always
 * writes both names, first avg_rating, then total_ratings.
 */
package com.selrotia.user.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RestaurantDetailDTO_RatingsDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RestaurantDetailDTO.RatingsDTO>() {
  /**
   * Index 0 is avg_rating and index 1 is total_ratings in the when branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("avg_rating",
      "total_ratings")

  /**
   * javaObjectType requests the boxed Double, so the adapter can yield null rather than only
   * primitive values.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "avgRating")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "totalRatings")

  /**
   * The capacity is 21 + 30 ("RestaurantDetailDTO.RatingsDTO") + 1 = 52 characters.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("RestaurantDetailDTO.RatingsDTO").append(')') }

  override fun fromJson(reader: JsonReader): RestaurantDetailDTO.RatingsDTO {
    var avgRating: Double? = null
    var totalRatings: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> avgRating = nullableDoubleAdapter.fromJson(reader)
        1 -> totalRatings = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys that never appeared leave their property null.
    return RestaurantDetailDTO.RatingsDTO(
        avgRating = avgRating,
        totalRatings = totalRatings
    )
  }

  override fun toJson(writer: JsonWriter, value_: RestaurantDetailDTO.RatingsDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("avg_rating")
    nullableDoubleAdapter.toJson(writer, value_.avgRating)
    writer.name("total_ratings")
    nullableIntAdapter.toJson(writer, value_.totalRatings)
    writer.endObject()
  }
}
