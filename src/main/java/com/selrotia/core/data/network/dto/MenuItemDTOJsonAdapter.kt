/*
 * Converts MenuItemDTO to and from JSON objects keyed by the snake_case names in options. Reading
 * stores each known key in a local nullable variable, skips unknown keys, then checks that all six
 * required values arrived. A bit mask records whether variation_set appeared: if it did, the
 * primary constructor runs; if not, a mask-taking constructor is found once by reflection, cached
 * in constructorRef, and lets Kotlin supply the null default. Writing emits all seven keys in a
 * fixed order.
 */
package com.selrotia.core.data.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MenuItemDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MenuItemDTO>() {

    /**
     * The positions here are what selectName returns in fromJson, so this order must match the
     * when branches 0 to 6; an unlisted name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("description",
            "id",
            "name",
            "price",
            "restaurantitemimages_set",
            "slug",
            "variation_set")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "description")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "price")

    private val listOfImageDTOAdapter: JsonAdapter<List<ImageDTO>> = moshi.adapter(Types.newParameterizedType(List::class.java, ImageDTO::class.java), emptySet(), "restaurantitemimagesSet")

    private val nullableListOfVariationDTOAdapter: JsonAdapter<List<VariationDTO>?> = moshi.adapter(Types.newParameterizedType(List::class.java, VariationDTO::class.java), emptySet(), "variationSet")

    /**
     * Filled on the first read that lacks variation_set and reused afterwards; two threads racing
     * may both look it up, which only repeats the work.
     */
    @Volatile
    private var constructorRef: Constructor<MenuItemDTO>? = null

    override fun fromJson(reader: JsonReader): MenuItemDTO {
        // Starts with every bit set; bit 6 (0x40) stands for variationSet, the only parameter with
        // a default, and is cleared once that key is read.
        var mask0 = -1
        var description: String? = null
        var id: Int? = null
        var name: String? = null
        var price: Double? = null
        var restaurantitemimagesSet: List<ImageDTO>? = null
        var slug: String? = null
        var variationSet: List<VariationDTO>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice overwrites its earlier value; a JSON null for a required field
            // fails at once, naming both the Kotlin property and the JSON key.
            when (reader.selectName(options)) {
                0 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                        "description", reader)
                1 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                3 -> price = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price", reader)
                4 -> restaurantitemimagesSet = listOfImageDTOAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("restaurantitemimagesSet", "restaurantitemimages_set", reader)
                5 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
                6 -> {
                    // An explicit null is accepted and still clears the bit, so variationSet ends
                    // up null just as when the key is absent.
                    variationSet = nullableListOfVariationDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                -1 -> {
                    // Unknown keys are dropped together with their whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the variation_set bit cleared: every parameter is known, so the primary constructor is used.
        return if (mask0 == 0xffffffbf.toInt()) {
            // Worked mask: -1 and 0x40.inv() gives 0xffffffbf. A required key that never appeared
            // has no value yet, so it fails here with missingProperty rather than unexpectedNull.
            MenuItemDTO(
                    description = description ?: throw Util.missingProperty("description", "description", reader),
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    price = price ?: throw Util.missingProperty("price", "price", reader),
                    restaurantitemimagesSet = restaurantitemimagesSet
                            ?: throw Util.missingProperty("restaurantitemimagesSet", "restaurantitemimages_set", reader),
                    slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
                    variationSet = variationSet
            )
        } else {
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // The parameters are the seven properties, then an Int mask and the marker type of
                // Kotlin's default-argument constructor; bit 6 set makes it use the declared null
                // for variationSet.
                constructorRef = MenuItemDTO::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaPrimitiveType, String::class.java, Double::class.javaPrimitiveType,
                        List::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            // In this branch mask0 is still -1, since only reading variation_set changes it; the
            // trailing null fills the marker parameter.
            constructorRef!!.newInstance(description ?: throw Util.missingProperty("description", "description", reader),
                    id ?: throw Util.missingProperty("id", "id", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    price ?: throw Util.missingProperty("price", "price", reader),
                    restaurantitemimagesSet ?: throw Util.missingProperty("restaurantitemimagesSet", "restaurantitemimages_set", reader),
                    slug ?: throw Util.missingProperty("slug", "slug", reader),
                    variationSet,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: MenuItemDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("price")
        doubleAdapter.toJson(writer, value_.price)
        writer.name("restaurantitemimages_set")
        listOfImageDTOAdapter.toJson(writer, value_.restaurantitemimagesSet)
        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)
        // A null variationSet is handed to the list adapter as is; whether the key then appears
        // depends on the writer's serializeNulls setting.
        writer.name("variation_set")
        nullableListOfVariationDTOAdapter.toJson(writer, value_.variationSet)
        writer.endObject()
    }

    /**
     * 45 is only the initial buffer capacity.
     */
    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("MenuItemDTO").append(')')
        }
}
