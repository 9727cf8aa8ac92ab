/*
 * Converts between ReviewDTO and a JSON object with user, rating and review keys. fromJson reads
 * the object in one pass, matching each key against a prebuilt Options table and handing its value
 * to the matching child adapter, and builds the DTO only after endObject, so all three keys are
 * required and none may be null. toJson writes the same keys in that fixed order.
 */
package com.selrotia.user.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class ReviewDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReviewDTO>() {
    /**
     * This order sets the indices selectName returns (0 user, 1 rating, 2 review), so it must
     * match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user", "rating", "review")

    private val userDTOAdapter: JsonAdapter<ReviewDTO.UserDTO> =
        moshi.adapter(ReviewDTO.UserDTO::class.java, emptySet(), "user")

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.java, emptySet(), "rating")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "review")

    override fun toString(): String = "GeneratedJsonAdapter(ReviewDTO)"

    /**
     * Example: {"rating":4.5,"x":[1],"review":"ok"} sets rating, skips x with its array, sets
     * review, then throws missingProperty for user once the object is closed; a repeated key keeps
     * its last value.
     */
    override fun fromJson(reader: JsonReader): ReviewDTO {
        var user: ReviewDTO.UserDTO? = null
        var rating: Float? = null
        var review: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with an explicit JSON null fails at once, naming both the property
                // and the JSON key.
                0 -> user = userDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user",
                    "user", reader)
                1 -> rating = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rating",
                    "rating", reader)
                2 -> review = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("review",
                    "review", reader)
                -1 -> {
                    // An unknown key gives -1; its name and its whole value, however nested, are
                    // both consumed so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ReviewDTO(
            user = user ?: throw Util.missingProperty("user", "user", reader),
            rating = rating ?: throw Util.missingProperty("rating", "rating", reader),
            review = review ?: throw Util.missingProperty("review", "review", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ReviewDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        userDTOAdapter.toJson(writer, value.user)
        writer.name("rating")
        floatAdapter.toJson(writer, value.rating)
        writer.name("review")
        stringAdapter.toJson(writer, value.review)
        writer.endObject()
    }
}
