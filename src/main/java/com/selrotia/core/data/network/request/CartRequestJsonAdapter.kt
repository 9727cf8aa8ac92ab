/*
 * Converts CartRequest to and from a JSON object for Moshi. fromJson collects known fields into
 * local nullables and skips unknown names. A bitmask records whether variations was present. When
 * it was, the data class is built directly; otherwise a reflective constructor lets Kotlin apply
 * the variations default.
 */
package com.selrotia.core.data.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CartRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CartRequest>() {
  @Volatile
  private var constructorRef: Constructor<CartRequest>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("item", "quantity",
      "instructions", "variations")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "item")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "instructions")

  /**
   * Decodes each variation as a map from string keys to untyped values, with no fixed schema.
   */
  private val nullableListOfMutableMapOfStringAnyAdapter: JsonAdapter<List<MutableMap<String, Any?>>?>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java)),
      emptySet(), "variations")

  override fun toString(): String = "GeneratedJsonAdapter(CartRequest)"

  override fun fromJson(reader: JsonReader): CartRequest {
    var item: Int? = null
    var quantity: Int? = null
    var instructions: String? = null
    var variations: List<MutableMap<String, Any?>>? = null
    // All bits start set. Bit 3 stands for the variations parameter and is cleared once that key
    // is read.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          item = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("item", "item", reader)
        }
        1 -> {
          quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity", "quantity",
              reader)
        }
        2 -> {
          instructions = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("instructions",
              "instructions", reader)
        }
        3 -> {
          variations = nullableListOfMutableMapOfStringAnyAdapter.fromJson(reader)
          // For example, -1 and not 8 gives 0xFFFFFFF7, which matches the later check even when
          // the variations value was JSON null.
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: when all four keys are present, bit 3 is cleared and this direct path runs; without
    // variations the mask stays -1 and the else branch runs.
    if (mask0 == (1 shl 3).inv()) {
      return CartRequest(
          item = item ?: throw Util.missingProperty("item", "item", reader),
          quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
          instructions = instructions ?: throw Util.missingProperty("instructions", "instructions",
              reader),
          variations = variations
      )
    } else {
      // Default-arguments constructor, looked up once and cached
      val constructorRef = this.constructorRef ?: CartRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Bit 3 still set in mask0 tells the synthetic constructor to use the declared default null
      // for variations; the trailing null fills the marker parameter.
      return constructorRef.newInstance(
          item ?: throw Util.missingProperty("item", "item", reader),
          quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
          instructions ?: throw Util.missingProperty("instructions", "instructions", reader),
          variations,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CartRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("item")
    intAdapter.toJson(writer, value_.item)
    writer.name("quantity")
    intAdapter.toJson(writer, value_.quantity)
    writer.name("instructions")
    stringAdapter.toJson(writer, value_.instructions)
    writer.name("variations")
    nullableListOfMutableMapOfStringAnyAdapter.toJson(writer, value_.variations)
    writer.endObject()
  }
}
