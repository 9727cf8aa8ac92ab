/*
 * Converts a restaurant JSON object to and from RestaurantDTO with Moshi, passing each property to
 * an adapter for its type that is obtained from the Moshi instance once, at construction. fromJson
 * matches keys against a fixed option table and holds each value in a local. It also keeps an int
 * mask recording which of six defaulted properties appeared. If all six came, it calls the primary
 * constructor; otherwise it calls the Kotlin defaults constructor through reflection, so the
 * missing ones take their declared defaults. Eight properties are required and fail on an explicit
 * null or when absent, and toJson writes all fifteen keys in option-table order.
 */
package com.selrotia.core.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RestaurantDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RestaurantDTO>() {
  /**
   * selectName returns the index of the matching entry, and the when branches in fromJson are
   * keyed by those indices, so inserting or reordering names here must be mirrored there; JSON
   * keys are snake_case while the local variables are camelCase.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("address",
      "categories", "delivery_fee", "delivery_time", "minimum_order", "name",
      "ratings", "restaurantimages_set", "slug", "status", "timestamp", "updated",
      "location", "gst_rate", "is_home_chef")

  /**
   * Shared by address, name and slug; a JSON null read through it comes back as null, which
   * fromJson turns into an unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "address")

  private val listOfCategoryDTOAdapter: JsonAdapter<List<CategoryDTO>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CategoryDTO::class.java),
      emptySet(), "categories")

  /**
   * Primitive int adapter shared by delivery_fee, delivery_time and minimum_order.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "deliveryFee")

  private val nullableRatingsAdapter: JsonAdapter<RestaurantDTO.Ratings?> =
      moshi.adapter(RestaurantDTO.Ratings::class.java, emptySet(), "ratings")

  private val listOfImageDTOAdapter: JsonAdapter<List<ImageDTO>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ImageDTO::class.java),
      emptySet(), "restaurantimagesSet")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "status")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "timestamp")

  private val nullableLocationDTOAdapter: JsonAdapter<RestaurantDTO.LocationDTO?> =
      moshi.adapter(RestaurantDTO.LocationDTO::class.java, emptySet(), "location")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "gstRate")

  @Volatile
  private var constructorRef: Constructor<RestaurantDTO>? = null

  /**
   * Returns a fixed label naming the target type and reads no state.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RestaurantDTO").append(')') }

  override fun fromJson(reader: JsonReader): RestaurantDTO {
    var address: String? = null
    var categories: List<CategoryDTO>? = null
    var deliveryFee: Int? = null
    var deliveryTime: Int? = null
    var minimumOrder: Int? = null
    var name: String? = null
    var ratings: RestaurantDTO.Ratings? = null
    var restaurantimagesSet: List<ImageDTO>? = null
    var slug: String? = null
    var status: Boolean? = null
    var timestamp: String? = null
    var updated: String? = null
    var location: RestaurantDTO.LocationDTO? = null
    var gstRate: Int? = null
    var isHomeChef: Boolean? = null
    // Starts with every bit set; each defaulted property clears the bit at its constructor
    // parameter position (ratings 6, status 9, timestamp 10, updated 11, gstRate 13, isHomeChef
    // 14) whenever its key appears, even with a null value.
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required keys: an explicit JSON null fails here, while an absent key fails later, during
        // construction, with missingProperty.
        0 -> address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
            "address", reader)
        1 -> categories = listOfCategoryDTOAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("categories", "categories", reader)
        2 -> deliveryFee = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deliveryFee",
            "delivery_fee", reader)
        3 -> deliveryTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deliveryTime",
            "delivery_time", reader)
        4 -> minimumOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minimumOrder",
            "minimum_order", reader)
        5 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        6 -> {
          ratings = nullableRatingsAdapter.fromJson(reader)
          // Clearing the bit makes an explicit null override the default: {"ratings": null} passes
          // null to the constructor instead of the declared default.
          mask = mask and 0x40.inv()
        }
        7 -> restaurantimagesSet = listOfImageDTOAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("restaurantimagesSet", "restaurantimages_set", reader)
        8 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug",
            reader)
        9 -> {
          status = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0x200.inv()
        }
        10 -> {
          timestamp = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x400.inv()
        }
        11 -> {
          updated = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x800.inv()
        }
        // location clears no mask bit, so its presence plays no part in choosing the constructor
        // path.
        12 -> location = nullableLocationDTOAdapter.fromJson(reader)
        13 -> {
          gstRate = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x2000.inv()
        }
        14 -> {
          isHomeChef = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0x4000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unconsumed, so the name is skipped before its
          // value, and a nested object or array value is skipped whole; a repeated known key
          // simply overwrites the earlier value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffff91bf is -1 with bits 0x40, 0x200, 0x400, 0x800, 0x2000 and 0x4000 cleared, meaning all
    // six defaulted keys were seen. For example, JSON with only ratings and status among them
    // leaves the mask at 0xfffffdbf, so the else branch runs.
    if (mask == 0xffff91bf.toInt()) {
      // All parameters with defaults are present.
      return RestaurantDTO(
          address = address ?: throw Util.missingProperty("address", "address", reader),
          categories = categories ?: throw Util.missingProperty("categories", "categories", reader),
          deliveryFee = deliveryFee ?: throw Util.missingProperty("deliveryFee", "delivery_fee",
              reader),
          deliveryTime = deliveryTime ?: throw Util.missingProperty("deliveryTime",
              "delivery_time", reader),
          minimumOrder = minimumOrder ?: throw Util.missingProperty("minimumOrder",
              "minimum_order", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          ratings = ratings,
          restaurantimagesSet = restaurantimagesSet ?: throw
              Util.missingProperty("restaurantimagesSet", "restaurantimages_set", reader),
          slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
          status = status,
          timestamp = timestamp,
          updated = updated,
          location = location,
          gstRate = gstRate,
          isHomeChef = isHomeChef
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RestaurantDTO> = this.constructorRef ?:
          RestaurantDTO::class.java.getDeclaredConstructor(String::class.java, List::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          String::class.java, RestaurantDTO.Ratings::class.java, List::class.java,
          String::class.java, Boolean::class.javaObjectType, String::class.java,
          String::class.java, RestaurantDTO.LocationDTO::class.java,
          Int::class.javaObjectType, Boolean::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Arguments follow the declared parameter order, then the mask, then null for the marker.
      // The Kotlin defaults constructor substitutes the declared default for each defaulted
      // parameter whose bit is still set, so in the example above timestamp, updated, gstRate and
      // isHomeChef take their defaults.
      return localConstructor.newInstance(
          address ?: throw Util.missingProperty("address", "address", reader),
          categories ?: throw Util.missingProperty("categories", "categories", reader),
          deliveryFee ?: throw Util.missingProperty("deliveryFee", "delivery_fee", reader),
          deliveryTime ?: throw Util.missingProperty("deliveryTime", "delivery_time", reader),
          minimumOrder ?: throw Util.missingProperty("minimumOrder", "minimum_order", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          ratings,
          restaurantimagesSet ?: throw Util.missingProperty("restaurantimagesSet",
              "restaurantimages_set", reader),
          slug ?: throw Util.missingProperty("slug", "slug", reader),
          status,
          timestamp,
          updated,
          location,
          gstRate,
          isHomeChef,
          mask,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RestaurantDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all fifteen keys in option-table order whether or not the source JSON had them, so a
    // property that was filled from its default is written back with that default value.
    writer.beginObject()
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    writer.name("categories")
    listOfCategoryDTOAdapter.toJson(writer, value_.categories)
    writer.name("delivery_fee")
    intAdapter.toJson(writer, value_.deliveryFee)
    writer.name("delivery_time")
    intAdapter.toJson(writer, value_.deliveryTime)
    writer.name("minimum_order")
    intAdapter.toJson(writer, value_.minimumOrder)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("ratings")
    nullableRatingsAdapter.toJson(writer, value_.ratings)
    writer.name("restaurantimages_set")
    listOfImageDTOAdapter.toJson(writer, value_.restaurantimagesSet)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("status")
    nullableBooleanAdapter.toJson(writer, value_.status)
    writer.name("timestamp")
    nullableStringAdapter.toJson(writer, value_.timestamp)
    writer.name("updated")
    nullableStringAdapter.toJson(writer, value_.updated)
    writer.name("location")
    nullableLocationDTOAdapter.toJson(writer, value_.location)
    writer.name("gst_rate")
    nullableIntAdapter.toJson(writer, value_.gstRate)
    writer.name("is_home_chef")
    nullableBooleanAdapter.toJson(writer, value_.isHomeChef)
    writer.endObject()
  }
}
