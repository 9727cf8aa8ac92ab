/*
 * Converts between JSON objects and ErrorResponse values through Moshi, requiring a non-null
 * string under the key "detail". Reading walks the object's keys once, keeps the last detail seen
 * and skips every other key with its value. Writing emits that one key.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ErrorResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ErrorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("detail")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "detail")

  override fun toString(): String = "GeneratedJsonAdapter(ErrorResponse)"

  override fun fromJson(reader: JsonReader): ErrorResponse {
    var detail: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for detail fails at once instead of being treated as absent.
        0 -> detail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detail", "detail",
            reader)
      }
    }
    reader.endObject()
    // If the object never contained detail, construction fails with a missing-property error; for
    // example {"code":5} throws here.
    return ErrorResponse(
        detail = detail ?: throw Util.missingProperty("detail", "detail", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("detail")
    stringAdapter.toJson(writer, value_.detail)
    writer.endObject()
  }
}
