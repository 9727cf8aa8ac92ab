/*
 * Reads and writes CartResponse, a JSON object with the optional keys "cart_id", "items" and
 * "restaurant". Every field uses a nullable adapter, so fromJson never throws for a missing key or
 * a null value. A missing key and an explicit null both end up as null. Unknown keys are skipped.
 * toJson writes all three names in a fixed order whatever their values.
 */
package com.selrotia.core.data.network.response

import com.selrotia.core.data.network.dto.CartItemDTO
import com.selrotia.core.data.network.dto.RestaurantDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused")
public class CartResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CartResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cart_id", "items", "restaurant")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "cartId")

    /**
     * Types.newParameterizedType builds the List<CartItemDTO> type so Moshi can supply an adapter
     * for each element.
     */
    private val nullableListOfCartItemDTOAdapter: JsonAdapter<List<CartItemDTO>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CartItemDTO::class.java),
        emptySet(), "items")

    private val nullableRestaurantDTOAdapter: JsonAdapter<RestaurantDTO?> =
        moshi.adapter(RestaurantDTO::class.java, emptySet(), "restaurant")

    /**
     * The capacity is 21 + 12 ("CartResponse") + 1 = 34, the exact length of the result.
     */
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CartResponse").append(')')
    }

    @Suppress("NAME_SHADOWING")
    public override fun fromJson(reader: JsonReader): CartResponse {
        var cartId: String? = null
        var items: List<CartItemDTO>? = null
        var restaurant: RestaurantDTO? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unlike the required-field adapters in this package, there is no null check here,
                // so a JSON null simply stores null.
                0 -> cartId = nullableStringAdapter.fromJson(reader)
                1 -> items = nullableListOfCartItemDTOAdapter.fromJson(reader)
                2 -> restaurant = nullableRestaurantDTOAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields whose keys never appeared remain null; nothing is reported as missing.
        return CartResponse(
            cartId = cartId,
            items = items,
            restaurant = restaurant
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CartResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The names are written even for null values. Whether a null then appears as null or the
        // name is dropped depends on the JsonWriter's serializeNulls setting.
        writer.beginObject()
        writer.name("cart_id")
        nullableStringAdapter.toJson(writer, value_.cartId)
        writer.name("items")
        nullableListOfCartItemDTOAdapter.toJson(writer, value_.items)
        writer.name("restaurant")
        nullableRestaurantDTOAdapter.toJson(writer, value_.restaurant)
        writer.endObject()
    }
}
