/*
 * Converts RestaurantDetailDTO to and from a JSON object with six keys, delegating each nested
 * value to an adapter obtained once from the given Moshi. featured_items, menu, rating_count and
 * restaurant are required and non-null. location and ratings may be null or absent. fromJson fills
 * nullable locals in whatever key order the JSON uses, skips unknown keys, and checks the required
 * fields only after endObject. toJson writes the six keys in the options order.
 */
package com.selrotia.user.data.network.dto

import com.selrotia.core.data.network.dto.MenuItemDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RestaurantDetailDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RestaurantDetailDTO>() {
  /**
   * The index selectName returns follows this order: 0 is featured_items and 5 is restaurant. The
   * when branches in fromJson depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("featured_items",
      "location", "menu", "rating_count", "ratings", "restaurant")

  private val listOfMenuItemDTOAdapter: JsonAdapter<List<MenuItemDTO>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MenuItemDTO::class.java),
      emptySet(), "featuredItems")

  /**
   * This adapter and the ratings one are typed nullable, so a JSON null is accepted as a value
   * instead of raising unexpectedNull.
   */
  private val nullableLocationDTOAdapter: JsonAdapter<RestaurantDetailDTO.LocationDTO?> =
      moshi.adapter(RestaurantDetailDTO.LocationDTO::class.java, emptySet(), "location")

  private val listOfMenuDTOAdapter:
      JsonAdapter<List<RestaurantDetailDTO.MenuDTO>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, RestaurantDetailDTO.MenuDTO::class.java), emptySet(), "menu")

  private val ratingCountDTOAdapter: JsonAdapter<RestaurantDetailDTO.RatingCountDTO> =
      moshi.adapter(RestaurantDetailDTO.RatingCountDTO::class.java, emptySet(), "ratingCount")

  private val nullableRatingsDTOAdapter:
      JsonAdapter<RestaurantDetailDTO.RatingsDTO?> = moshi.adapter(RestaurantDetailDTO.RatingsDTO::class.java,
      emptySet(), "ratings")

  private val detailDTOAdapter: JsonAdapter<RestaurantDetailDTO.DetailDTO> =
      moshi.adapter(RestaurantDetailDTO.DetailDTO::class.java, emptySet(), "restaurant")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("RestaurantDetailDTO").append(')') }

  override fun fromJson(reader: JsonReader): RestaurantDetailDTO {
    var featuredItems: List<MenuItemDTO>? = null
    var location: RestaurantDetailDTO.LocationDTO? = null
    var menu: List<RestaurantDetailDTO.MenuDTO>? = null
    var ratingCount: RestaurantDetailDTO.RatingCountDTO? = null
    var ratings: RestaurantDetailDTO.RatingsDTO? = null
    var restaurant: RestaurantDetailDTO.DetailDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required key throws here, while a missing key is caught only when the
        // DTO is built.
        0 -> featuredItems = listOfMenuItemDTOAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("featuredItems", "featured_items", reader)
        // An explicit null and an absent "location" key both leave location as null, so the two
        // cases cannot be told apart afterwards.
        1 -> location = nullableLocationDTOAdapter.fromJson(reader)
        2 -> menu = listOfMenuDTOAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("menu", "menu", reader)
        3 -> ratingCount = ratingCountDTOAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("ratingCount", "rating_count", reader)
        4 -> ratings = nullableRatingsDTOAdapter.fromJson(reader)
        5 -> restaurant = detailDTOAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("restaurant", "restaurant", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // location and ratings pass through unchecked. Each of the other four fields throws
    // missingProperty if its key never appeared, for example a payload with no "menu" key.
    return RestaurantDetailDTO(
        featuredItems = featuredItems ?: throw Util.missingProperty("featuredItems",
            "featured_items", reader),
        location = location,
        menu = menu ?: throw Util.missingProperty("menu", "menu", reader),
        ratingCount = ratingCount ?: throw Util.missingProperty("ratingCount", "rating_count",
            reader),
        ratings = ratings,
        restaurant = restaurant ?: throw Util.missingProperty("restaurant", "restaurant", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RestaurantDetailDTO?) {
    // Passing null throws instead of writing a JSON null. Wrap the adapter with nullSafe() to
    // allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("featured_items")
    listOfMenuItemDTOAdapter.toJson(writer, value_.featuredItems)
    // The name is always written, but when location is null Moshi's JsonWriter drops or keeps the
    // pair depending on its serializeNulls setting.
    writer.name("location")
    nullableLocationDTOAdapter.toJson(writer, value_.location)
    writer.name("menu")
    listOfMenuDTOAdapter.toJson(writer, value_.menu)
    writer.name("rating_count")
    ratingCountDTOAdapter.toJson(writer, value_.ratingCount)
    writer.name("ratings")
    // The ratings field follows the same null rule as location.
    nullableRatingsDTOAdapter.toJson(writer, value_.ratings)
    writer.name("restaurant")
    detailDTOAdapter.toJson(writer, value_.restaurant)
    writer.endObject()
  }
}
