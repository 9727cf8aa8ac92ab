/*
 * Reads and writes AuthResponse as a JSON object with the keys "user", "access" and "refresh". The
 * nested user goes through the UserDTO adapter from Moshi. Both tokens share one String adapter.
 * fromJson ignores unknown keys and throws when any of the three is missing or null, so a returned
 * object always has all three values. toJson writes the keys in that same order.
 */
package com.selrotia.core.data.network.response

import com.selrotia.core.data.network.dto.UserDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class AuthResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AuthResponse>() {
    /**
     * Indices 0, 1 and 2 returned by selectName map to user, access and refresh in that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user", "access", "refresh")

    private val userDTOAdapter: JsonAdapter<UserDTO> = moshi.adapter(UserDTO::class.java,
        emptySet(), "user")

    /**
     * A single String adapter serves both accessToken and refreshToken. The "accessToken" label is
     * only the property name passed for the first use.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "accessToken")

    /**
     * 21 characters for "GeneratedJsonAdapter(", 12 for "AuthResponse" and 1 for ')' make the
     * 34-character capacity.
     */
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("AuthResponse").append(')')
    }

    @Suppress("NAME_SHADOWING")
    public override fun fromJson(reader: JsonReader): AuthResponse {
        var user: UserDTO? = null
        var accessToken: String? = null
        var refreshToken: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each required field rejects an explicit JSON null immediately. A repeated key
                // keeps the last value.
                0 -> user = userDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user",
                        "user", reader)
                1 -> accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "accessToken", "access", reader)
                2 -> refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "refreshToken", "refresh", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every local still null here was absent from the input, and the first such one in
        // argument order (user, then access, then refresh) is the one reported.
        return AuthResponse(
            user = user ?: throw Util.missingProperty("user", "user", reader),
            accessToken = accessToken ?: throw Util.missingProperty("accessToken", "access",
                reader),
            refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refresh",
                reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AuthResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("user")
        userDTOAdapter.toJson(writer, value_.user)
        writer.name("access")
        stringAdapter.toJson(writer, value_.accessToken)
        writer.name("refresh")
        stringAdapter.toJson(writer, value_.refreshToken)
        writer.endObject()
    }
}
