/*
 * Reads and writes SendOTPRequest as a JSON object with the single required string
 * "mobile_number". fromJson skips other keys and throws if mobile_number is absent or null. toJson
 * writes just that one key and rejects a null request.
 */
package com.selrotia.user.data.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SendOTPRequestJsonAdapter(
        moshi: Moshi
) : JsonAdapter<SendOTPRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mobile_number")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "mobileNumber")

    override fun toString(): String = "GeneratedJsonAdapter(SendOTPRequest)"

    override fun fromJson(reader: JsonReader): SendOTPRequest {
        var mobileNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null here throws unexpectedNull, while a missing key is caught after
                // the loop.
                0 -> mobileNumber =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobileNumber",
                        "mobile_number", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A still-null mobileNumber means the key never appeared in the object.
        return SendOTPRequest(
                mobileNumber = mobileNumber ?: throw Util.missingProperty("mobileNumber",
                        "mobile_number", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SendOTPRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mobile_number")
        stringAdapter.toJson(writer, value.mobileNumber)
        writer.endObject()
    }
}
