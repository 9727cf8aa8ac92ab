/*
 * Reads and writes the promo-check reply, in which all three fields are required. fromJson
 * collects each known key into a nullable local and builds the object only if every key was found.
 * An explicit JSON null fails at once, while an absent key fails only after the object closes.
 */
package com.selrotia.user.data.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PromoValidationResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PromoValidationResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "value",
      "is_percentage")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "value")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isPercentage")

  override fun toString(): String = "GeneratedJsonAdapter(PromoValidationResponse)"

  override fun fromJson(reader: JsonReader): PromoValidationResponse {
    // Each local starts null to mark that its key has not been seen yet; the constructor call
    // below turns any that are still null into missing-property errors.
    var message: String? = null
    var value_: Double? = null
    var isPercentage: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required key throws immediately through unexpectedNull instead of
        // being stored.
        0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        1 -> value_ = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
            reader)
        2 -> isPercentage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPercentage",
            "is_percentage", reader)
         -1 -> {
          // Unrecognised keys are skipped, so extra fields from the server do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"message":"ok","value":10} with no is_percentage key passes the loop but throws
    // missingProperty for isPercentage here.
    return PromoValidationResponse(
        message = message ?: throw Util.missingProperty("message", "message", reader),
        value = value_ ?: throw Util.missingProperty("value__", "value", reader),
        isPercentage = isPercentage ?: throw Util.missingProperty("isPercentage", "is_percentage",
        reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PromoValidationResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("value")
    doubleAdapter.toJson(writer, value_.value)
    writer.name("is_percentage")
    booleanAdapter.toJson(writer, value_.isPercentage)
    writer.endObject()
  }
}
