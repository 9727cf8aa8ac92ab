/*
 * Reads and writes GoogleDistanceResponse as a JSON object with four keys, passing list and string
 * values to adapters taken from the Moshi instance given to the constructor. Reading accepts the
 * keys in any order. It matches each key against the options table by index, skips unknown keys
 * and builds the response once the object closes. A missing key and an explicit null both leave
 * the field null. Writing names the four keys in a fixed order.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class GoogleDistanceResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GoogleDistanceResponse>() {
  /**
   * The indices 0 to 3 follow this order and must match the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("destination_addresses",
      "origin_addresses", "rows", "status")

  /**
   * One adapter serves both address lists because they share the List<String> type.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,String::class.java),
      emptySet(), "destinationAddresses")

  private val nullableListOfRowAdapter: JsonAdapter<List<GoogleDistanceResponse.Row>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GoogleDistanceResponse.Row::class.java),
      emptySet(), "rows")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "status")

  override fun toString(): String = "GeneratedJsonAdapter(GoogleDistanceResponse)"

  override fun fromJson(reader: JsonReader): GoogleDistanceResponse {
    var destinationAddresses: List<String>? = null
    var originAddresses: List<String>? = null
    var rows: List<GoogleDistanceResponse.Row>? = null
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // If a key appears twice, the later value overwrites the earlier one.
        0 -> destinationAddresses = nullableListOfStringAdapter.fromJson(reader)
        1 -> originAddresses = nullableListOfStringAdapter.fromJson(reader)
        2 -> rows = nullableListOfRowAdapter.fromJson(reader)
        3 -> status = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return GoogleDistanceResponse(
        destinationAddresses = destinationAddresses,
        originAddresses = originAddresses,
        rows = rows,
        status = status
    )
  }

  /**
   * Only the top-level value must be non-null. Null fields inside it are handed to their delegate
   * adapters unchanged.
   */
  override fun toJson(writer: JsonWriter, value_: GoogleDistanceResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("destination_addresses")
    nullableListOfStringAdapter.toJson(writer, value_.destinationAddresses)
    writer.name("origin_addresses")
    nullableListOfStringAdapter.toJson(writer, value_.originAddresses)
    writer.name("rows")
    nullableListOfRowAdapter.toJson(writer, value_.rows)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
