/*
 * Converts VerifyOTPResponse to and from a JSON object with the single key verification_id, whose
 * string value may be null.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
public class VerifyOTPResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<VerifyOTPResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("verification_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "verificationId")

    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("VerifyOTPResponse").append(')')
    }

    @Suppress("NAME_SHADOWING")
    public override fun fromJson(reader: JsonReader): VerifyOTPResponse {
        var verificationId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No null check applies here. An explicit null and a missing key both yield
                // verificationId null, and if the key appears twice the last value is kept.
                0 -> verificationId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return VerifyOTPResponse(
            verificationId = verificationId
        )
    }

    /**
     * value_ itself must not be null, but its verificationId may be, and that null goes to the
     * nullable delegate as is.
     */
    public override fun toJson(writer: JsonWriter, value_: VerifyOTPResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("verification_id")
        nullableStringAdapter.toJson(writer, value_.verificationId)
        writer.endObject()
    }
}
