/*
 * Converts the registration error body between JSON and RegisterErrorResponse, mapping
 * mobile_number, password and user_key onto three optional string lists. fromJson accepts the keys
 * in any order, tolerates unknown ones and leaves absent ones null. For example, a reply that
 * names only password yields null phone and user-key lists. toJson writes all three names in a
 * fixed order.
 */
package com.selrotia.user.data.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RegisterErrorResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RegisterErrorResponse>() {
  /**
   * Option indices 0, 1 and 2 line up with the when branches in fromJson, so reordering one
   * requires reordering the other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mobile_number", "password",
      "user_key")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "phoneErrors")

  override fun toString(): String = "GeneratedJsonAdapter(RegisterErrorResponse)"

  override fun fromJson(reader: JsonReader): RegisterErrorResponse {
    var phoneErrors: List<String>? = null
    var passwordErrors: List<String>? = null
    var userIdErrors: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier list, so only the last occurrence is kept.
        0 -> phoneErrors = nullableListOfStringAdapter.fromJson(reader)
        1 -> passwordErrors = nullableListOfStringAdapter.fromJson(reader)
        2 -> userIdErrors = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RegisterErrorResponse(
        phoneErrors = phoneErrors,
        passwordErrors = passwordErrors,
        userIdErrors = userIdErrors
    )
  }

  override fun toJson(writer: JsonWriter, value_: RegisterErrorResponse?) {
    if (value_ == null) {
      // Null values are refused here; a caller that needs them wraps the adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mobile_number")
    nullableListOfStringAdapter.toJson(writer, value_.phoneErrors)
    writer.name("password")
    nullableListOfStringAdapter.toJson(writer, value_.passwordErrors)
    writer.name("user_key")
    nullableListOfStringAdapter.toJson(writer, value_.userIdErrors)
    writer.endObject()
  }
}
