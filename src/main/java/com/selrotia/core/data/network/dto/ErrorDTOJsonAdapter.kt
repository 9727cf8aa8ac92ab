/*
 * Converts ErrorDTO to and from a JSON object with the keys field and message, both required
 * strings. Reading fills one local per key and skips any other key together with its value;
 * writing always emits both keys in that order.
 */
package com.selrotia.core.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ErrorDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("field", "message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "field")

  @ExperimentalStdlibApi
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("ErrorDTO").append(')') }

  override fun fromJson(reader: JsonReader): ErrorDTO {
    var field: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is field and 1 is message, as set by options; a JSON null throws unexpectedNull at
      // once, and the error names the property field_ with JSON key field.
      when (reader.selectName(options)) {
        0 -> field = stringAdapter.fromJson(reader) ?: throw unexpectedNull("field_", "field",
            reader)
        1 -> message = stringAdapter.fromJson(reader) ?: throw unexpectedNull("message", "message",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared is reported here by missingProperty; if a key repeats, the last
    // value read is kept.
    return ErrorDTO(
        field = field ?: throw missingProperty("field_", "field", reader),
        message = message ?: throw missingProperty("message", "message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ErrorDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("field")
    stringAdapter.toJson(writer, value_.field)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
