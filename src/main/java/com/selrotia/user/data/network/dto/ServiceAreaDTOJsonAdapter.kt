/*
 * Converts between JSON objects and ServiceAreaDTO with Moshi, reading and writing the keys "id"
 * and "area". fromJson walks the object once and matches each key against the options table. It
 * hands each value to an Int adapter or a nested AreaDTO adapter, both taken from the Moshi
 * instance passed in, and builds the DTO only after the closing brace. toJson writes both keys in
 * a fixed order.
 */
package com.selrotia.user.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ServiceAreaDTOJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ServiceAreaDTO>() {
    /**
     * The key order here sets the indexes selectName returns: 0 for "id" and 1 for "area".
     * Reordering these keys means changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "area")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "id")
  private val areaDTOAdapter: JsonAdapter<ServiceAreaDTO.AreaDTO> =
            moshi.adapter(ServiceAreaDTO.AreaDTO::class.java, emptySet(), "area")

    override fun toString(): String = "GeneratedJsonAdapter(ServiceAreaDTO)"

    override fun fromJson(reader: JsonReader): ServiceAreaDTO {
        var id: Int? = null
        var area: ServiceAreaDTO.AreaDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for "id" fails at once instead of counting as absent.
                0 -> id = 
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", 
                        "id", reader)
                1 -> area =
                        areaDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("area",
                        "area", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local variable null, so missingProperty throws; for
        // example, {"id":3} fails on "area". A repeated key overwrites the earlier value, so the
        // last one wins.
        return ServiceAreaDTO(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                area = area ?: throw Util.missingProperty("area", "area", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ServiceAreaDTO?) {
        // Null is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("area")
        areaDTOAdapter.toJson(writer, value.area)
        writer.endObject()
    }
}
