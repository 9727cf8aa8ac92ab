/*
 * Converts an order-details JSON object to and from OrderDetailsDTO with Moshi, handing each
 * nested value (cart, discount, restaurant, numbers, strings) to a child adapter taken from the
 * Moshi instance at construction. fromJson reads keys in any order into nullable locals and
 * rejects an explicit null or an absent key for each required field. It then builds the object
 * with the plain constructor, or, when gst_amount was absent so its default must apply, with a
 * default-argument constructor found by reflection and kept in constructorRef. toJson writes the
 * same eleven keys back in a fixed order.
 */
package com.selrotia.user.data.network.dto

import com.selrotia.core.data.network.dto.RestaurantDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
public class OrderDetailsDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderDetailsDTO>() {
    /**
     * JSON key names in the order selectName reports them, so index 0 is "address" and index 10 is
     * "gst_amount"; the when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("address", "cart",
        "delivery_fee", "discount", "lat", "lng", "order_id", "order_total",
        "restaurant", "status", "gst_amount")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "address")

    private val cartDTOAdapter: JsonAdapter<OrderDetailsDTO.CartDTO> =
        moshi.adapter(OrderDetailsDTO.CartDTO::class.java, emptySet(), "cart")

    /**
     * Uses the primitive double type because deliveryFee is non-null; the last argument only names
     * the property in error messages.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "deliveryFee")

    /**
     * Discount may be null, so either a JSON null or a missing key leaves it null rather than
     * failing.
     */
    private val nullableDiscountDTOAdapter: JsonAdapter<OrderDetailsDTO.DiscountDTO?> =
        moshi.adapter(OrderDetailsDTO.DiscountDTO::class.java, emptySet(), "discount")

    private val restaurantDTOAdapter: JsonAdapter<RestaurantDTO> =
        moshi.adapter(RestaurantDTO::class.java, emptySet(), "restaurant")

    /**
     * The boxed Double type lets gst_amount hold null, unlike deliveryFee.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.java, emptySet(), "gstAmount")

    /**
     * Holds the default-argument constructor once it has been looked up, so later calls skip the
     * reflective search; Volatile makes a stored value visible to other threads, and two threads
     * racing here only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<OrderDetailsDTO>? = null

    override fun toString(): String = "GeneratedJsonAdapter(OrderDetailsDTO)"

    override fun fromJson(reader: JsonReader): OrderDetailsDTO {
        var address: String? = null
        var cart: OrderDetailsDTO.CartDTO? = null
        var deliveryFee: Double? = null
        var discount: OrderDetailsDTO.DiscountDTO? = null
        var lat: String? = null
        var lng: String? = null
        var orderId: String? = null
        var orderTotal: String? = null
        var restaurant: RestaurantDTO? = null
        var status: String? = null
        var gstAmount: Double? = null
        // Bit mask for the default-argument constructor, where a set bit means "use this
        // parameter's default". It starts with every bit set, and only bit 10 (gstAmount, the 11th
        // parameter) is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value. Required fields throw unexpectedNull on
            // an explicit JSON null, naming both the property and the JSON key.
            when (reader.selectName(options)) {
                0 -> address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
                    "address", reader)
                1 -> cart = cartDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cart",
                    "cart", reader)
                2 -> deliveryFee = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deliveryFee",
                    "delivery_fee", reader)
                3 -> discount = nullableDiscountDTOAdapter.fromJson(reader)
                4 -> lat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lat", "lat",
                    reader)
                5 -> lng = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lng", "lng",
                    reader)
                6 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
                    "order_id", reader)
                7 -> orderTotal = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderTotal",
                    "order_total", reader)
                8 -> restaurant = restaurantDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("restaurant",
                    "restaurant", reader)
                9 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                    "status", reader)
                10 -> {
                    gstAmount = nullableDoubleAdapter.fromJson(reader)
                    // Clearing bit 10 marks gstAmount as supplied even when the JSON value was
                    // null, so that null is kept instead of the class default.
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                -1 -> {
                    // selectName returned -1 for a key not in options, so the name and its whole
                    // value, nested objects included, are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // True only when gst_amount appeared: -1 and 0xfffffbff gives 0xfffffbff, so the plain
        // constructor receives gstAmount as read. If the key was absent, mask0 stays -1 and the
        // else branch lets the default apply.
        if (mask0 == 0xfffffbff.toInt()) {
            return OrderDetailsDTO(
                address = address ?: throw Util.missingProperty("address", "address",
                    reader),
                cart = cart ?: throw Util.missingProperty("cart", "cart", reader),
                deliveryFee = deliveryFee ?: throw Util.missingProperty("deliveryFee",
                    "delivery_fee", reader),
                discount = discount,
                lat = lat ?: throw Util.missingProperty("lat", "lat", reader),
                lng = lng ?: throw Util.missingProperty("lng", "lng", reader),
                orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
                orderTotal = orderTotal ?: throw Util.missingProperty("orderTotal",
                    "order_total", reader),
                restaurant = restaurant ?: throw Util.missingProperty("restaurant",
                    "restaurant", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                gstAmount = gstAmount
            )
        } else {
            // Parameter types must match the default-argument constructor exactly: the eleven
            // properties, then the Int mask, then the marker type. deliveryFee is a primitive
            // double here while gstAmount is boxed.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<OrderDetailsDTO> = this.constructorRef ?:
                    OrderDetailsDTO::class.java.getDeclaredConstructor(String::class.java,
                    OrderDetailsDTO.CartDTO::class.java, Double::class.javaPrimitiveType,
                        OrderDetailsDTO.DiscountDTO::class.java,
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, RestaurantDTO::class.java, String::class.java,
                    Double::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Required fields are still checked in this branch, so a missing one throws
            // missingProperty before any object is built. mask0, still -1 with every bit set,
            // makes the constructor use the default for gstAmount, and the trailing null fills the
            // marker slot.
            return localConstructor.newInstance(
                address ?: throw Util.missingProperty("address", "address", reader),
                cart ?: throw Util.missingProperty("cart", "cart", reader),
                deliveryFee ?: throw Util.missingProperty("deliveryFee", "delivery_fee",
                    reader),
                discount,
                lat ?: throw Util.missingProperty("lat", "lat", reader),
                lng ?: throw Util.missingProperty("lng", "lng", reader),
                orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
                orderTotal ?: throw Util.missingProperty("orderTotal", "order_total", reader),
                restaurant ?: throw Util.missingProperty("restaurant", "restaurant", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                gstAmount,
                mask0,
                null
            )
        }
    }

    /**
     * Only non-null values are accepted; each property is written under its JSON key in the same
     * order as options.
     */
    override fun toJson(writer: JsonWriter, value: OrderDetailsDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("address")
        stringAdapter.toJson(writer, value.address)
        writer.name("cart")
        cartDTOAdapter.toJson(writer, value.cart)
        writer.name("delivery_fee")
        doubleAdapter.toJson(writer, value.deliveryFee)
        writer.name("discount")
        // Discount and gstAmount may be null here; whether a null name/value pair appears in the
        // output depends on the writer's serializeNulls setting.
        nullableDiscountDTOAdapter.toJson(writer, value.discount)
        writer.name("lat")
        stringAdapter.toJson(writer, value.lat)
        writer.name("lng")
        stringAdapter.toJson(writer, value.lng)
        writer.name("order_id")
        stringAdapter.toJson(writer, value.orderId)
        writer.name("order_total")
        stringAdapter.toJson(writer, value.orderTotal)
        writer.name("restaurant")
        restaurantDTOAdapter.toJson(writer, value.restaurant)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("gst_amount")
        nullableDoubleAdapter.toJson(writer, value.gstAmount)
        writer.endObject()
    }
}
