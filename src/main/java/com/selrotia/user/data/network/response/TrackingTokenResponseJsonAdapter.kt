/*
 * Converts between a JSON object with one string field "token" and TrackingTokenResponse, using
 * Moshi's streaming reader and writer. fromJson accepts the field in any position, skips any other
 * fields, and rejects a null or absent token. toJson writes only that field.
 */
package com.selrotia.user.data.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrackingTokenResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<TrackingTokenResponse>() {

  /**
   * selectName matches names against this list, so index 0 means "token".
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
        "token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): TrackingTokenResponse {
    reader.beginObject()
    var token: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If "token" appears twice, the later value wins. An explicit JSON null throws here
        // instead of being stored.
        0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                "token", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object has been fully read by now, so a missing "token" is reported here rather than
    // inside the loop.
    return TrackingTokenResponse(
        token = token ?: throw Util.missingProperty("token", "token", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: TrackingTokenResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(TrackingTokenResponse)"
}
