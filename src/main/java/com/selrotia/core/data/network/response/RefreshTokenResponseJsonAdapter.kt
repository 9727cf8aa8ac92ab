/*
 * Converts RefreshTokenResponse to and from a JSON object whose only known key is access, using
 * Moshi's String adapter for the value.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class RefreshTokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RefreshTokenResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("access")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "accessToken")

    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RefreshTokenResponse").append(')')
    }

    @Suppress("NAME_SHADOWING")
    public override fun fromJson(reader: JsonReader): RefreshTokenResponse {
        var accessToken: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value for access throws at once. If the key never appears, accessToken
                // stays null and missingProperty throws after the loop, so every returned object
                // carries a token.
                0 -> accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "accessToken", "access", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RefreshTokenResponse(
            accessToken = accessToken ?: throw Util.missingProperty("accessToken", "access",
                reader)
        )
    }

    /**
     * A null value_ is rejected rather than written as JSON null, and callers who need null must
     * wrap this adapter with nullSafe(). The output is always a one-key object such as
     * {"access":"abc"}.
     */
    public override fun toJson(writer: JsonWriter, value_: RefreshTokenResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("access")
        stringAdapter.toJson(writer, value_.accessToken)
        writer.endObject()
    }
}
