/*
 * Converts the password-change error body between JSON and ChangePasswordErrorResponse. It matches
 * keys against a prebuilt options table and reads both fields through one shared list adapter.
 * fromJson walks the object once, keeps the last value seen for each key and ignores unknown keys.
 * toJson writes both keys in a fixed order.
 */
package com.selrotia.user.data.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChangePasswordErrorResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChangePasswordErrorResponse>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is old_password and 1 is
   * password.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("old_password", "password")

  /**
   * One adapter serves both fields because they share the List<String>? type.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "oldPasswordErrors")

  override fun toString(): String = "GeneratedJsonAdapter(ChangePasswordErrorResponse)"

  override fun fromJson(reader: JsonReader): ChangePasswordErrorResponse {
    // Both locals stay null when their key is absent, so an empty object {} gives a response with
    // two null lists.
    var oldPasswordErrors: List<String>? = null
    var passwordErrors: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> oldPasswordErrors = nullableListOfStringAdapter.fromJson(reader)
        1 -> passwordErrors = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are consumed, both name and value, so the loop can move on to the next
          // key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChangePasswordErrorResponse(
        oldPasswordErrors = oldPasswordErrors,
        passwordErrors = passwordErrors
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChangePasswordErrorResponse?) {
    if (value_ == null) {
      // Null is rejected rather than written as JSON null; a caller that needs null output wraps
      // the adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("old_password")
    nullableListOfStringAdapter.toJson(writer, value_.oldPasswordErrors)
    writer.name("password")
    nullableListOfStringAdapter.toJson(writer, value_.passwordErrors)
    writer.endObject()
  }
}
