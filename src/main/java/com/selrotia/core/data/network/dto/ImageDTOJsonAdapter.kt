/*
 * Converts ImageDTO to and from a JSON object whose only known key is image, a required string.
 * Reading skips every other key and its value; writing always emits just that one key.
 */
package com.selrotia.core.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ImageDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ImageDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("image")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "image")

  @ExperimentalStdlibApi
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("ImageDTO").append(')') }

  override fun fromJson(reader: JsonReader): ImageDTO {
    var image: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for image fails here with unexpectedNull, before the rest of the
        // object is read.
        0 -> image = stringAdapter.fromJson(reader) ?: throw unexpectedNull("image", "image",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For an empty object {}, image is still unset here, so missingProperty throws instead of an
    // ImageDTO being built.
    return ImageDTO(
        image = image ?: throw missingProperty("image", "image", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ImageDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.endObject()
  }
}
