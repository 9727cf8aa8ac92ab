/*
 * Maps the menu object, in which count, menu and slug are all required, between JSON and MenuDTO.
 * fromJson stores each matched value in a local and checks for missing ones only after the whole
 * object is read. toJson writes the same three keys in the same order as the options table.
 */
package com.selrotia.user.data.network.dto

import com.selrotia.user.data.network.dto.RestaurantDetailDTO.MenuDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RestaurantDetailDTO_MenuDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<MenuDTO>() {
  /**
   * The JSON key is slug_ with a trailing underscore, while the Kotlin property is slug; both
   * names appear in error messages.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("count", "menu", "slug_")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "count")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "menu")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("RestaurantDetailDTO.MenuDTO").append(')') }

  override fun fromJson(reader: JsonReader): MenuDTO {
    var count: Int? = null
    var menu: String? = null
    var slug: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          count = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("count", "count", reader)

        1 ->
          menu = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("menu", "menu", reader)

        // Index 2 matches slug_ only, so a plain "slug" key does not match and falls to the skip
        // branch.
        2 ->
          slug = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("slug", "slug_", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName has already consumed the unmatched name, and skipValue discards its whole
          // value, nested objects included, so the loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"count":3,"menu":"Main"} reads without error but then throws missingProperty
    // naming slug and slug_.
    return MenuDTO(
        count = count ?: throw Util.missingProperty("count", "count", reader),
        menu = menu ?: throw Util.missingProperty("menu", "menu", reader),
        slug = slug ?: throw Util.missingProperty("slug", "slug_", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MenuDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("menu")
    stringAdapter.toJson(writer, value_.menu)
    writer.name("slug_")
    stringAdapter.toJson(writer, value_.slug)
    writer.endObject()
  }
}
