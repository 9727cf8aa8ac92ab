/*
 * Reads and writes VerifyOTPRequest as a JSON object with two required strings, "mobile_number"
 * and "code". Both share one String adapter. fromJson skips unknown keys and throws if either is
 * missing or null, so a decoded request always has both values. toJson writes mobile_number first,
 * then code.
 */
package com.selrotia.user.data.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyOTPRequestJsonAdapter(
        moshi: Moshi
) : JsonAdapter<VerifyOTPRequest>() {
    /**
     * selectName yields 0 for mobile_number, 1 for code and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mobile_number", "code")

    /**
     * This one adapter is reused for the code field as well.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "mobileNumber")

    override fun toString(): String = "GeneratedJsonAdapter(VerifyOTPRequest)"

    override fun fromJson(reader: JsonReader): VerifyOTPRequest {
        var mobileNumber: String? = null
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> mobileNumber =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobileNumber",
                        "mobile_number", reader)
                // A JSON null for code fails here, before any check for missing keys.
                1 -> code =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                        "code", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If both keys are missing, the mobile_number error is the one thrown, since arguments are
        // evaluated in order.
        return VerifyOTPRequest(
                mobileNumber = mobileNumber ?: throw Util.missingProperty("mobileNumber",
                        "mobile_number", reader),
                code = code ?: throw Util.missingProperty("code", "code", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: VerifyOTPRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mobile_number")
        stringAdapter.toJson(writer, value.mobileNumber)
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.endObject()
    }
}
