/*
 * Converts CartItemDTO to and from a JSON object with the keys id, item, item_total, quantity,
 * instructions and variations. Reading gathers each field into a local nullable and builds the DTO
 * only after the object ends, so key order in the input does not matter. Writing emits the six
 * keys in a fixed order through the same child adapters.
 */
package com.selrotia.core.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CartItemDTOJsonAdapter(moshi: Moshi) : JsonAdapter<CartItemDTO>() {
    /**
     * Index order here must match the when branches in fromJson: selectName returns 0 for id
     * through 5 for variations, or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "item", "item_total",
        "quantity", "instructions", "variations")

    /**
     * Shared by id and quantity; each child adapter is obtained from moshi once at construction
     * and reused for every read and write.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val menuItemDTOAdapter: JsonAdapter<MenuItemDTO> = moshi.adapter(MenuItemDTO::class.java, emptySet(), "item")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "itemTotal")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "instructions")
    private val listOfSelectedVariationDTOAdapter: JsonAdapter<List<SelectedVariationDTO>> = moshi.adapter(Types.newParameterizedType(List::class.java, SelectedVariationDTO::class.java ), emptySet(), "variations")

    override fun toString(): String {
        return "GeneratedJsonAdapter(CartItemDTO)"
    }

    override fun fromJson(reader: JsonReader): CartItemDTO {
        // Each field starts null so the end of fromJson can tell a key that never appeared from
        // one that was read; a repeated key keeps its last value.
        var id: Int? = null
        var item: MenuItemDTO? = null
        var itemTotal: Double? = null
        var quantity: Int? = null
        var instructions: String? = null
        var variations: List<SelectedVariationDTO>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails here with unexpectedNull, which
                // names both the property and the JSON key, e.g. itemTotal and item_total.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                    "id", reader)
                1 -> item = menuItemDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("item",
                    "item", reader)
                2 -> itemTotal = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemTotal", "item_total", reader)
                3 -> quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
                    "quantity", reader)
                4 -> instructions = nullableStringAdapter.fromJson(reader)
                5 -> variations = listOfSelectedVariationDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("variations",
                    "variations", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required keys absent from the object throw missingProperty only here, after the whole
        // object is consumed; an absent instructions simply stays null.
        return CartItemDTO(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            item = item ?: throw Util.missingProperty("item", "item", reader),
            itemTotal = itemTotal ?: throw Util.missingProperty("itemTotal", "item_total",
                reader),
            quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
            instructions = instructions,
            variations = variations ?: throw Util.missingProperty("variations", "variations",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CartItemDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("item")
        menuItemDTOAdapter.toJson(writer, value_.item)
        writer.name("item_total")
        doubleAdapter.toJson(writer, value_.itemTotal)
        writer.name("quantity")
        intAdapter.toJson(writer, value_.quantity)
        writer.name("instructions")
        // The instructions key is named even when its value is null; whether that null pair
        // reaches the output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.instructions)
        writer.name("variations")
        listOfSelectedVariationDTOAdapter.toJson(writer, value_.variations)
        writer.endObject()
    }
}
