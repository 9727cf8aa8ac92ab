/*
 * Reads and writes a paged JSON object with the keys count, next, previous and results as
 * PageResponse<T>. The element type of results comes from the single type argument given at
 * construction. The constructor builds one delegate adapter per field type from the Moshi
 * instance, and fromJson and toJson pass each field's value to its delegate. fromJson gathers the
 * fields into locals while scanning the object, then checks the required ones, and toJson writes
 * the four keys in a fixed order.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

@Suppress("unused")
public class PageResponseJsonAdapter<T>(moshi: Moshi, types: Array<out Type>) : JsonAdapter<PageResponse<T>>() {
    /**
     * Exactly one type argument must be supplied, because types[0] becomes the element type of
     * results below; zero or two types fail here with IllegalArgumentException.
     */
    init {
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    /**
     * selectName returns a name's index in this list, so the when branches in fromJson depend on
     * this order: count is 0, next is 1, previous is 2 and results is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "next", "previous",
        "results")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "count")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "next")

    private val listOfTNullableAnyAdapter: JsonAdapter<List<T>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        types[0]), emptySet(), "results")

    public override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("PageResponse").append(')')
    }

    @Suppress("NAME_SHADOWING")
    public override fun fromJson(reader: JsonReader): PageResponse<T> {
        var count: Int? = null
        var next: String? = null
        var previous: String? = null
        var results: List<T>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // count is required. An explicit JSON null throws here, and an absent key is
                // caught after the loop by missingProperty. If the key appears twice, the later
                // value replaces the earlier one.
                0 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
                        "count", reader)
                // next and previous accept null or absence, so either case leaves them null in the
                // result.
                1 -> next = nullableStringAdapter.fromJson(reader)
                2 -> previous = nullableStringAdapter.fromJson(reader)
                3 -> results = listOfTNullableAnyAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("results", "results", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // At this point only count and results can still be missing. For {"count":2,"results":[]}
        // the result has count 2, next and previous null, and an empty results list.
        return PageResponse<T>(
            count = count ?: throw Util.missingProperty("count", "count", reader),
            next = next,
            previous = previous,
            results = results ?: throw Util.missingProperty("results", "results", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PageResponse<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("next")
        nullableStringAdapter.toJson(writer, value_.next)
        writer.name("previous")
        nullableStringAdapter.toJson(writer, value_.previous)
        writer.name("results")
        listOfTNullableAnyAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}
