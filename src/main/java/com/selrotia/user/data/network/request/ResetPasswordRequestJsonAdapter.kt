/*
 * Reads and writes ResetPasswordRequest as a JSON object. mobile_number and password are required
 * strings. user_key and verification_id are optional strings, stored in properties with different
 * names (firebaseId and otpVerificationId). fromJson skips unknown keys and throws when a required
 * key is missing or null. The two optional ones become null in either case. toJson writes all four
 * names in a fixed order.
 */
package com.selrotia.user.data.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResetPasswordRequestJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ResetPasswordRequest>() {
    /**
     * Indices 0 to 3 match mobile_number, password, user_key and verification_id, in that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mobile_number", "password",
            "user_key", "verification_id")

    /**
     * The non-null adapter serves both mobileNumber and password. The nullable one below serves
     * both optional fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "mobileNumber")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "firebaseId")

    override fun toString(): String = "GeneratedJsonAdapter(ResetPasswordRequest)"

    override fun fromJson(reader: JsonReader): ResetPasswordRequest {
        var mobileNumber: String? = null
        var password: String? = null
        var firebaseId: String? = null
        var otpVerificationId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required strings reject a JSON null at once. A duplicate key overwrites the
                // earlier value.
                0 -> mobileNumber =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobileNumber",
                        "mobile_number", reader)
                1 -> password =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
                        "password", reader)
                // JSON key user_key fills firebaseId with no null check.
                2 -> firebaseId =
                        nullableStringAdapter.fromJson(reader)
                // JSON key verification_id fills otpVerificationId.
                3 -> otpVerificationId =
                        nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the two required fields can throw here. The optional ones pass through as null when
        // absent.
        return ResetPasswordRequest(
                mobileNumber = mobileNumber ?: throw Util.missingProperty("mobileNumber",
                        "mobile_number", reader),
                password = password ?: throw Util.missingProperty("password", "password", reader),
                firebaseId = firebaseId,
                otpVerificationId = otpVerificationId
        )
    }

    override fun toJson(writer: JsonWriter, value: ResetPasswordRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mobile_number")
        stringAdapter.toJson(writer, value.mobileNumber)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        // The JSON names differ from the property names, so renaming either side has to keep this
        // mapping and the options list in step.
        writer.name("user_key")
        nullableStringAdapter.toJson(writer, value.firebaseId)
        writer.name("verification_id")
        nullableStringAdapter.toJson(writer, value.otpVerificationId)
        writer.endObject()
    }
}
