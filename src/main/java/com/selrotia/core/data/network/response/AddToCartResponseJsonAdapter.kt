/*
 * Reads and writes AddToCartResponse as a JSON object whose only known key is "item_id", holding
 * an integer. Other keys are skipped when reading. A null or missing item_id makes fromJson throw,
 * so a successful result always carries an id.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class AddToCartResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AddToCartResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("item_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "itemId")

    /**
     * The capacity is the exact length: 21 characters of "GeneratedJsonAdapter(", plus 17 of
     * "AddToCartResponse", plus 1 for ')' gives 39.
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("AddToCartResponse").append(')')
    }

    @Suppress("NAME_SHADOWING")
    public override fun fromJson(reader: JsonReader): AddToCartResponse {
        var itemId: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here rather than leaving itemId unset, so it is reported
                // differently from a missing key.
                0 -> itemId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemId",
                        "item_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If item_id never appeared, itemId is still null and missingProperty is thrown.
        return AddToCartResponse(
            itemId = itemId ?: throw Util.missingProperty("itemId", "item_id", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AddToCartResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("item_id")
        intAdapter.toJson(writer, value_.itemId)
        writer.endObject()
    }
}
