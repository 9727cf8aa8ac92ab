/*
 * Converts UserDTO to and from a JSON object with Moshi. Reading fills locals key by key, skips
 * unknown keys and builds the DTO only after the object closes. Writing emits both keys in a fixed
 * order.
 */
package com.selrotia.core.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserDTOJsonAdapter(moshi: Moshi) : JsonAdapter<UserDTO>() {
  /**
   * Key order fixes the indices that selectName returns: "mobile_number" is 0 and "full_name" is
   * 1, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mobile_number", "full_name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mobileNumber")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fullName")

  override fun toString(): String = "GeneratedJsonAdapter(UserDTO)"

  override fun fromJson(reader: JsonReader): UserDTO {
    var mobileNumber: String? = null
    // Held as nullable so that a missing "full_name" can be detected and reported after the object
    // ends.
    var fullName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> mobileNumber = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null fails here, while an absent or null "mobile_number" simply leaves
        // the number null.
        1 -> fullName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullName",
            "full_name", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserDTO(
        mobileNumber = mobileNumber,
        fullName = fullName ?: throw Util.missingProperty("fullName", "full_name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mobile_number")
    nullableStringAdapter.toJson(writer, value_.mobileNumber)
    writer.name("full_name")
    stringAdapter.toJson(writer, value_.fullName)
    writer.endObject()
  }
}
