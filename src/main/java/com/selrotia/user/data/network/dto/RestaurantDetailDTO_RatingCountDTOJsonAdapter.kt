/*
 * Converts a rating breakdown object with five required integer counts, keyed by the words five
 * through one, to and from RatingCountDTO. One primitive int adapter serves all five fields.
 * Parsing collects each count in a local while scanning the object and checks that all five
 * arrived only after endObject. Writing emits the keys in options order.
 */
package com.selrotia.user.data.network.dto

import com.selrotia.user.data.network.dto.RestaurantDetailDTO.RatingCountDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RestaurantDetailDTO_RatingCountDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<RatingCountDTO>() {
  /**
   * The keys are in alphabetical order, not star order, so the indexes are five 0, four 1, one 2,
   * three 3 and two 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("five", "four", "one", "three",
      "two")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "five")

  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("RestaurantDetailDTO.RatingCountDTO").append(')') }

  override fun fromJson(reader: JsonReader): RatingCountDTO {
    var five: Int? = null
    var four: Int? = null
    var one: Int? = null
    var three: Int? = null
    var two: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          five = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("five", "five", reader)

        1 ->
          four = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("four", "four", reader)

        // Example: {"one":7} makes selectName return 2, so the value lands in one, not in a field
        // numbered 1.
        2 ->
          one = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("one", "one", reader)

        3 ->
          three = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("three", "three", reader)

        4 ->
          two = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("two", "two", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Any other key is skipped along with its value rather than failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All five counts are required, so a zero must be sent as 0: a missing key throws here, and a
    // JSON null throws in the loop.
    return RatingCountDTO(
        five = five ?: throw Util.missingProperty("five", "five", reader),
        four = four ?: throw Util.missingProperty("four", "four", reader),
        one = one ?: throw Util.missingProperty("one", "one", reader),
        three = three ?: throw Util.missingProperty("three", "three", reader),
        two = two ?: throw Util.missingProperty("two", "two", reader)
    )
  }

  /**
   * The output order is five, four, one, three, two, which follows the options table rather than
   * star order.
   */
  override fun toJson(writer: JsonWriter, value_: RatingCountDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("five")
    intAdapter.toJson(writer, value_.five)
    writer.name("four")
    intAdapter.toJson(writer, value_.four)
    writer.name("one")
    intAdapter.toJson(writer, value_.one)
    writer.name("three")
    intAdapter.toJson(writer, value_.three)
    writer.name("two")
    intAdapter.toJson(writer, value_.two)
    writer.endObject()
  }
}
