/*
 * Converts AddressDTO to and from a JSON object. fromJson reads keys in any order into nullable
 * locals, matching names through the options table, and builds the DTO only after the object
 * closes. Every property but instructions must appear with a non-null value, or an exception names
 * both the Kotlin and the JSON name. toJson writes all nine keys in one fixed order. The four
 * value adapters are fetched from the Moshi instance once, at construction, and reused for every
 * call.
 */
package com.selrotia.core.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddressDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AddressDTO>() {

    /**
     * selectName returns a name's index in this list, so the order must match the branches 0 to 8
     * in fromJson; reordering would put values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("address",
        "address_detail", "address_title", "id", "instructions", "lat", "lng", "primary",
        "user")

    /**
     * Shared by address, address_detail, address_title, lat and lng.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf(), "address")

    /**
     * Shared by id and user.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        setOf(), "id")

    /**
     * Used only for instructions, the one property that accepts JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        setOf(), "instructions")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        setOf(), "primary")

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("AddressDTO").append(')') }

    override fun fromJson(reader: JsonReader): AddressDTO {
        // A local still null after the loop means its key never appeared, since an explicit null
        // for a required key throws inside the loop instead.
        var address: String? = null
        var addressDetail: String? = null
        var addressTitle: String? = null
        var id: Int? = null
        var instructions: String? = null
        var lat: String? = null
        var lng: String? = null
        var primary: Boolean? = null
        var user: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Names missing from options give -1.
            when (reader.selectName(this.options)) {
                // If a key occurs twice, the later value overwrites the earlier one.
                0 -> address = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("address", "address", reader)
                1 -> addressDetail = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("addressDetail", "address_detail", reader)
                2 -> addressTitle = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("addressTitle", "address_title",
                                reader)
                3 -> id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                // A null value and a missing key both leave instructions null, with no error.
                4 -> instructions = this.nullableStringAdapter.fromJson(reader)
                5 -> lat = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lat", "lat", reader)
                6 -> lng = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lng", "lng", reader)
                7 -> primary = this.booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("primary", "primary", reader)
                8 -> user = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("user", "user", reader)
                -1 -> {
                    // Skipping both the name and its value keeps the reader in step for the next
                    // hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object with every key but "lat" passes the loop and then fails here with
        // missingProperty for lat; instructions needs no check.
        return AddressDTO(
                address = address ?: throw Util.missingProperty("address", "address", reader),
                addressDetail = addressDetail ?: throw Util.missingProperty("addressDetail",
                        "address_detail", reader),
                addressTitle = addressTitle ?: throw Util.missingProperty("addressTitle",
                        "address_title", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                instructions = instructions,
                lat = lat ?: throw Util.missingProperty("lat", "lat", reader),
                lng = lng ?: throw Util.missingProperty("lng", "lng", reader),
                primary = primary ?: throw Util.missingProperty("primary", "primary", reader),
                user = user ?: throw Util.missingProperty("user", "user", reader)
        )
    }

    /**
     * A null DTO is rejected rather than written; callers must wrap this adapter with nullSafe to
     * write null.
     */
    override fun toJson(writer: JsonWriter, value_: AddressDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys use the same JSON names as options, so output read back by fromJson fills every
        // property.
        writer.beginObject()
        writer.name("address")
        this.stringAdapter.toJson(writer, value_.address)
        writer.name("address_detail")
        this.stringAdapter.toJson(writer, value_.addressDetail)
        writer.name("address_title")
        this.stringAdapter.toJson(writer, value_.addressTitle)
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("instructions")
        // A null instructions is passed to the nullable adapter rather than rejected.
        this.nullableStringAdapter.toJson(writer, value_.instructions)
        writer.name("lat")
        this.stringAdapter.toJson(writer, value_.lat)
        writer.name("lng")
        this.stringAdapter.toJson(writer, value_.lng)
        writer.name("primary")
        this.booleanAdapter.toJson(writer, value_.primary)
        writer.name("user")
        this.intAdapter.toJson(writer, value_.user)
        writer.endObject()
    }
}
