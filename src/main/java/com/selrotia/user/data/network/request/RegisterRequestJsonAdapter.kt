/*
 * Converts between JSON and RegisterRequest, mapping the snake_case keys to the Kotlin properties:
 * "user_key" goes to firebaseId and "verification_id" to otpVerificationId. Three fields are
 * required strings that share stringAdapter, and two are optional strings that share
 * nullableStringAdapter. fromJson collects the values in locals while it walks the object, then
 * checks the required ones when it builds the result. toJson writes all five keys in the order
 * they are declared.
 */
package com.selrotia.user.data.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegisterRequestJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RegisterRequest>() {
    /**
     * Index positions: full_name 0, mobile_number 1, password 2, user_key 3, verification_id 4.
     * These must stay in step with the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("full_name", "mobile_number",
            "password", "user_key", "verification_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "fullName")
  /**
   * This is the same String lookup as stringAdapter. The difference lies only in whether the
   * caller checks the result for null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "firebaseId")

    override fun toString(): String = "GeneratedJsonAdapter(RegisterRequest)"

    override fun fromJson(reader: JsonReader): RegisterRequest {
        var fullName: String? = null
        var mobileNumber: String? = null
        var password: String? = null
        var firebaseId: String? = null
        var otpVerificationId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for a required key throws unexpectedNull, and the error names
                // both the property and the JSON key.
                0 -> fullName =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullName",
                        "full_name", reader)
                1 -> mobileNumber =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobileNumber",
                        "mobile_number", reader)
                2 -> password =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
                        "password", reader)
                // A null or absent user_key is accepted and stays null.
                3 -> firebaseId =
                        nullableStringAdapter.fromJson(reader) 
                4 -> otpVerificationId =
                        nullableStringAdapter.fromJson(reader) 
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that is absent throws missingProperty. For example,
        // {"full_name":"A","password":"p"} fails on mobileNumber.
        return RegisterRequest(
                fullName = fullName ?: throw Util.missingProperty("fullName", "full_name", reader),
                mobileNumber = mobileNumber ?: throw Util.missingProperty("mobileNumber",
                        "mobile_number", reader),
                password = password ?: throw Util.missingProperty("password", "password", reader),
                firebaseId = firebaseId,
                otpVerificationId = otpVerificationId
        )
    }

    override fun toJson(writer: JsonWriter, value: RegisterRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The JSON names differ from the property names, so they are written out explicitly. The
        // password string is written as given.
        writer.beginObject()
        writer.name("full_name")
        stringAdapter.toJson(writer, value.fullName)
        writer.name("mobile_number")
        stringAdapter.toJson(writer, value.mobileNumber)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        writer.name("user_key")
        nullableStringAdapter.toJson(writer, value.firebaseId)
        writer.name("verification_id")
        nullableStringAdapter.toJson(writer, value.otpVerificationId)
        writer.endObject()
    }
}
