/*
 * Converts between ReviewDTO.UserDTO and a JSON object with full_name and short_name keys, reading
 * in one pass and building the DTO only after the object closes, so both keys are required and
 * neither may be null. Unknown keys are skipped, and toJson writes the two keys in fixed order.
 */
package com.selrotia.user.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class ReviewDTO_UserDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReviewDTO.UserDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("full_name", "short_name")

    /**
     * One String adapter serves both fields, since both have the String type.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "fullName")

    override fun toString(): String = "GeneratedJsonAdapter(ReviewDTO.UserDTO)"

    override fun fromJson(reader: JsonReader): ReviewDTO.UserDTO {
        var fullName: String? = null
        var shortName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Errors carry the Kotlin name and the JSON key, which differ here: fullName
                // versus full_name.
                0 -> fullName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullName",
                    "full_name", reader)
                1 -> shortName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shortName",
                    "short_name", reader)
                -1 -> {
                    // skipName and skipValue together consume an unknown key and its value,
                    // however deeply nested.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ReviewDTO.UserDTO(
            fullName = fullName ?: throw Util.missingProperty("fullName", "full_name", reader),
            shortName = shortName ?: throw Util.missingProperty("shortName", "short_name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ReviewDTO.UserDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("full_name")
        stringAdapter.toJson(writer, value.fullName)
        writer.name("short_name")
        stringAdapter.toJson(writer, value.shortName)
        writer.endObject()
    }
}
