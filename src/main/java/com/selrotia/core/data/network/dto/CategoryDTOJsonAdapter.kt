/*
 * Converts CategoryDTO to and from JSON objects keyed active_image, image, name, slug, status,
 * timestamp and updated. Reading treats the first four keys as required strings and the last three
 * as nullable, and keeps a bit mask of which nullable keys appeared. If all three appeared, the
 * constructor is called directly; otherwise a cached reflective constructor gets the mask so the
 * absent ones take their defaults. Writing emits all seven keys in a fixed order.
 */
package com.selrotia.core.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class CategoryDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CategoryDTO>() {
  /**
   * selectName maps each key to its index in this list, or to -1 for unknown names, so this order
   * must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("active_image", "image", "name",
      "slug", "status", "timestamp", "updated")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "activeImage")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "timestamp")

  /**
   * Holds the defaults constructor after its first reflective lookup, so later reads skip
   * getDeclaredConstructor; two threads racing here may each look it up, but they store equal
   * constructors.
   */
  @Volatile
  private var constructorRef: Constructor<CategoryDTO>? = null

  @ExperimentalStdlibApi
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("CategoryDTO").append(')') }

  override fun fromJson(reader: JsonReader): CategoryDTO {
    var activeImage: String? = null
    var image: String? = null
    var name: String? = null
    var slug: String? = null
    var status: Boolean? = null
    var timestamp: String? = null
    var updated: String? = null
    // Each cleared bit marks a parameter with a default value that was read from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required fields reject a JSON null at once with unexpectedNull; a key that never appears
        // is only caught after the loop by missingProperty.
        0 -> activeImage = stringAdapter.fromJson(reader) ?: throw unexpectedNull("activeImage",
            "active_image", reader)
        1 -> image = stringAdapter.fromJson(reader) ?: throw unexpectedNull("image", "image",
            reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        3 -> slug = stringAdapter.fromJson(reader) ?: throw unexpectedNull("slug", "slug", reader)
        // The bit is cleared even when the value read is null, so an explicit null replaces the
        // default while an absent key keeps it; a repeated key just overwrites the earlier value.
        4 -> {
          status = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          timestamp = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          updated = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: JSON with status and timestamp but no updated leaves mask0 as -1 with bits 0x10 and
    // 0x20 cleared, which is not 0x70.inv(), so the reflective path runs with bit 0x40 still set
    // and updated takes its default.
    if (mask0 == 0x70.inv()) {
      // All parameters with defaults are set, call the constructor directly.
      return CategoryDTO(
          activeImage = activeImage ?: throw missingProperty("activeImage", "active_image", reader),
          image = image ?: throw missingProperty("image", "image", reader),
          name = name ?: throw missingProperty("name", "name", reader),
          slug = slug ?: throw missingProperty("slug", "slug", reader),
          status = status,
          timestamp = timestamp,
          updated = updated
      )
    }
    // Some defaults are missing, use the synthetic defaults constructor.
    val localConstructor: Constructor<CategoryDTO> = this.constructorRef
        ?: CategoryDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, Boolean::class.javaObjectType,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the lookup's parameter order: the seven values, then mask0, whose set bits
    // select the defaults, then null for the marker parameter.
    return localConstructor.newInstance(
        activeImage ?: throw missingProperty("activeImage", "active_image", reader),
        image ?: throw missingProperty("image", "image", reader),
        name ?: throw missingProperty("name", "name", reader),
        slug ?: throw missingProperty("slug", "slug", reader),
        status,
        timestamp,
        updated,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: CategoryDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("active_image")
    stringAdapter.toJson(writer, value_.activeImage)
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("status")
    nullableBooleanAdapter.toJson(writer, value_.status)
    writer.name("timestamp")
    nullableStringAdapter.toJson(writer, value_.timestamp)
    writer.name("updated")
    nullableStringAdapter.toJson(writer, value_.updated)
    writer.endObject()
  }
}
