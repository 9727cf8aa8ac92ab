/*
 * Converts a cart JSON object to and from OrderDetailsDTO.CartDTO. All four properties are
 * required: fromJson reads keys in any order into nullable locals, throws on an explicit null or
 * an absent key, and only then calls the constructor. toJson writes the same four keys back in a
 * fixed order.
 */
package com.selrotia.user.data.network.dto

import com.selrotia.core.data.network.dto.CartItemDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class OrderDetailsDTO_CartDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderDetailsDTO.CartDTO>() {
    /**
     * The key order fixes the selectName indices 0 to 3 that fromJson matches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cart_id", "cart_total",
        "items", "status")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "cartId")

    /**
     * Built for List<CartItemDTO> through a parameterized type, so each element goes through
     * Moshi's adapter for CartItemDTO.
     */
    private val listOfCartItemDTOAdapter: JsonAdapter<List<CartItemDTO>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            CartItemDTO::class.java), emptySet(), "items")

    override fun toString(): String = "GeneratedJsonAdapter(OrderDetailsDTO.CartDTO)"

    override fun fromJson(reader: JsonReader): OrderDetailsDTO.CartDTO {
        var cartId: String? = null
        var cartTotal: String? = null
        var items: List<CartItemDTO>? = null
        var status: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key overwrites the earlier value; an explicit JSON null for any key
            // throws unexpectedNull naming the property and the JSON key.
            when (reader.selectName(options)) {
                0 -> cartId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cartId",
                    "cart_id", reader)
                1 -> cartTotal = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cartTotal",
                    "cart_total", reader)
                2 -> items = listOfCartItemDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                    "items", reader)
                3 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                    "status", reader)
                -1 -> {
                    // Keys outside options are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No parameter has a default, so every field must have been read. For example, an object
        // with only cart_id and items passes the cartId check, then fails on cart_total, the next
        // field checked.
        return OrderDetailsDTO.CartDTO(
            cartId = cartId ?: throw Util.missingProperty("cartId", "cart_id", reader),
            cartTotal = cartTotal ?: throw Util.missingProperty("cartTotal", "cart_total",
                reader),
            items = items ?: throw Util.missingProperty("items", "items", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    /**
     * A null cart throws; a nullSafe wrapper is needed to write one. Keys are written with the
     * same names as options.
     */
    override fun toJson(writer: JsonWriter, value: OrderDetailsDTO.CartDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cart_id")
        stringAdapter.toJson(writer, value.cartId)
        writer.name("cart_total")
        stringAdapter.toJson(writer, value.cartTotal)
        writer.name("items")
        listOfCartItemDTOAdapter.toJson(writer, value.items)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
