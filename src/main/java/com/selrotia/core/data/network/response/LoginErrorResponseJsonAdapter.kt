/*
 * Reads and writes LoginErrorResponse, mapping the mobile_number and password keys onto
 * phoneErrors and passwordErrors. Parsing collects each list into a local, ignores any other key
 * and constructs the response after the object closes, so a body that lacks a key leaves that list
 * null. Writing always emits both names in the same order.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LoginErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LoginErrorResponse>() {
  public override fun toString(): String = "GeneratedJsonAdapter(LoginErrorResponse)"

  private val options: JsonReader.Options = JsonReader.Options.of("mobile_number", "password")

  /**
   * Both properties share this one adapter because each is a nullable list of strings. It is built
   * from the parameterized List<String> type, so each element is read through the String adapter.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "phoneErrors")

  public override fun fromJson(reader: JsonReader): LoginErrorResponse {
    var phoneErrors: List<String>? = null
    var passwordErrors: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is mobile_number and index 1 is password, matching the order of the options.
      when (reader.selectName(options)) {
        0 -> phoneErrors = nullableListOfStringAdapter.fromJson(reader)
        1 -> passwordErrors = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LoginErrorResponse(
        phoneErrors = phoneErrors,
        passwordErrors = passwordErrors
    )
  }

  public override fun toJson(writer: JsonWriter, value_: LoginErrorResponse?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mobile_number")
    nullableListOfStringAdapter.toJson(writer, value_.phoneErrors)
    writer.name("password")
    nullableListOfStringAdapter.toJson(writer, value_.passwordErrors)
    writer.endObject()
  }
}
