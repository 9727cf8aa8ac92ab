/*
 * Wraps common list, iterable and mutable-collection operations in static one-line calls, some
 * with a fixed count, size or mask. Nothing is cached: every result comes straight from the
 * library, and wrappers returning Unit drop the library's return value.
 */
package kotlin.collections

import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.EnumSet
import kotlin.ExperimentalStdlibApi
import kotlin.SinceKotlin
import kotlin.WasExperimental
import kotlin.jvm.functions.Function1
import kotlin.sequences.Sequence
import okio.ByteString

/**
 * Static forwarders into the collection parts of the standard library.
 * The `$default` variants take a bit mask of the arguments that keep their default value.
 */
class CollectionsKt private constructor() : CollectionsKt___CollectionsKt() {
  companion object {

    @JvmStatic
    public fun a(collection: MutableCollection<Any?>, elements: Iterable<Any?>) {
      // Appends elements to collection in iteration order; b and c do the same for a sequence and
      // an array.
      CollectionsKt__MutableCollectionsKt.addAll(collection, elements)
    }

    @JvmStatic
    public fun b(collection: MutableCollection<Any?>, elements: Sequence<Any?>) {
      CollectionsKt__MutableCollectionsKt.addAll(collection, elements)
    }

    @JvmStatic
    public fun c(collection: MutableCollection<Any?>, elements: Array<Any?>) {
      CollectionsKt__MutableCollectionsKt.addAll(collection, elements)
    }

    @JvmStatic
    public fun d(list: List<ByteString?>, element: ByteString?): Int {
      // Mask 6 defaults fromIndex and toIndex, so the whole list is searched, and it must be
      // sorted ascending. For [a, c] and b the result is -2, that is -(insertion point) - 1.
      return CollectionsKt__CollectionsKt.`binarySearch$default`(list, element, 0, 0, 6, null)
    }

    /**
     * Returns the size for a Collection and 10 for any other Iterable.
     */
    @JvmStatic
    public fun e(iterable: Iterable<*>): Int = CollectionsKt__IterablesKt.collectionSizeOrDefault(iterable, 10)

    @JvmStatic
    public fun f(iterable: Iterable<Any?>, element: Serializable?): Boolean {
      return CollectionsKt___CollectionsKt.contains(iterable, element)
    }

    @JvmStatic
    public fun g(list: List<Any?>, n: Int): List<Any?> {
      // Throws for negative n; an n past the size gives an empty list.
      return CollectionsKt___CollectionsKt.drop(list, n)
    }

    @JvmStatic
    public fun h(list: List<Any?>): List<Any?> {
      // Returns all but the last element; an empty list gives an empty list.
      return CollectionsKt___CollectionsKt.dropLast(list, 1)
    }

    /**
     * Returns null both for an index out of range and for a stored null.
     */
    @JvmStatic
    public fun i(list: ArrayList<Any?>, index: Int): Any? = CollectionsKt___CollectionsKt.getOrNull(list, index)

    @JvmStatic
    public fun j(list: List<Any?>, builder: StringBuilder, separator: String): Appendable {
      // Mask 124 defaults prefix, postfix, limit, truncated and transform. So [1, 2] with " | "
      // appends "1 | 2", and the builder is returned.
      return CollectionsKt___CollectionsKt.`joinTo$default`(list, builder, separator, null, null, 0, null, null, 124, null)
    }

    /**
     * The 0 limit and null truncated apply only when bits 3 and 4 are clear; transform is used
     * unless bit 5 is set.
     */
    @JvmStatic
    public fun k(
      iterable: Iterable<Any?>,
      separator: String,
      prefix: String,
      postfix: String,
      transform: Function1<Any?, CharSequence>?,
      mask: Int
    ): String = CollectionsKt___CollectionsKt.`joinToString$default`(iterable, separator, prefix, postfix, 0, null, transform, mask, null)

    @SinceKotlin(version = "1.4")
    @JvmStatic
    public fun l(list: ArrayList<Comparable<Any?>>): Comparable<Any?>? {
      // Returns null for an empty list.
      return CollectionsKt___CollectionsKt.minOrNull(list)
    }

    @JvmStatic
    public fun m(collection: Collection<Any?>, elements: List<Any?>): List<Any?> {
      return CollectionsKt___CollectionsKt.plus(collection, elements)
    }

    @JvmStatic
    public fun n(list: List<Any?>, exception: IOException): List<Any?> {
      // Returns a new list with exception as its last element; list itself is not changed.
      return CollectionsKt___CollectionsKt.plus(list, exception)
    }

    @SinceKotlin(version = "1.4")
    @WasExperimental(ExperimentalStdlibApi::class)
    @JvmStatic
    public fun o(list: ArrayList<Any?>) {
      // Does nothing on an empty list.
      CollectionsKt__MutableCollectionsKt.removeLastOrNull(list)
    }

    @JvmStatic
    public fun <E : Enum<E>> p(set: EnumSet<E>, predicate: Function1<E, Boolean>) {
      // Removes every element for which predicate returns false.
      CollectionsKt__MutableCollectionsKt.retainAll(set, predicate)
    }

    @JvmStatic
    public fun q(list: ArrayList<Any?>): List<Any?> {
      return CollectionsKt___CollectionsKt.reversed(list)
    }

    @JvmStatic
    public fun r(list: List<Comparable<Any?>>): List<Comparable<Any?>> {
      return CollectionsKt___CollectionsKt.sorted(list)
    }

    @JvmStatic
    public fun s(list: List<Any?>, n: Int): List<Any?> {
      return CollectionsKt___CollectionsKt.take(list, n)
    }

    @JvmStatic
    public fun t(list: ArrayList<Byte>): ByteArray {
      return CollectionsKt___CollectionsKt.toByteArray(list)
    }

    @JvmStatic
    public fun u(list: List<Long>): LongArray {
      return CollectionsKt___CollectionsKt.toLongArray(list)
    }

    /**
     * Makes windows of 20 that step by 20, keeping partial windows: 45 elements give chunks of 20,
     * 20 and 5.
     */
    @SinceKotlin(version = "1.2")
    @JvmStatic
    public fun v(list: List<Any?>): List<List<Any?>> = CollectionsKt___CollectionsKt.windowed(list, 20, 20, true)

    @JvmStatic
    public fun w(list: List<Any?>, other: ArrayList<Any?>): List<Pair<Any?, Any?>> {
      // Pairing stops at the shorter list, so lists of 3 and 2 elements give 2 pairs.
      return CollectionsKt___CollectionsKt.zip(list, other)
    }
  }
}
