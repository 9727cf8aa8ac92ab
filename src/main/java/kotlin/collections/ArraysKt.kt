/*
 * Wraps array copy, fill, drop, join, random-pick and sort calls in stateless one-line static
 * functions that fix some of the arguments. Bounds and emptiness errors come straight from the
 * library call. In every `$default` call, bit i of the mask marks the i-th parameter after the
 * array, counting from zero.
 */
package kotlin.collections

import kotlin.SinceKotlin
import kotlin.jvm.functions.Function1
import kotlin.random.Random
import kotlinx.coroutines.internal.`ExceptionsConstructorKt$createConstructor$$inlined$sortedByDescending$1`
import kotlinx.coroutines.internal.Symbol

/**
 * Static forwarders into the array parts of the standard library.
 * The `$default` variants take a bit mask of the arguments that keep their default value.
 */
class ArraysKt private constructor() : ArraysKt___ArraysKt() {
  companion object {

    @SinceKotlin(version = "1.3")
    @JvmStatic
    public fun a(source: IntArray, destination: IntArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
      // Copies source[startIndex, endIndex) into destination from destinationOffset, and throws
      // when either range is out of bounds. The returned destination is dropped, and b to d behave
      // the same for their types.
      ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex)
    }

    @SinceKotlin(version = "1.3")
    @JvmStatic
    public fun b(source: LongArray, destination: LongArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
      ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex)
    }

    @SinceKotlin(version = "1.3")
    @JvmStatic
    public fun c(source: Array<Any?>, destination: Array<Any?>, destinationOffset: Int, startIndex: Int, endIndex: Int) {
      ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex)
    }

    @SinceKotlin(version = "1.3")
    @JvmStatic
    public fun d(source: ShortArray, destination: ShortArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
      ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex)
    }

    @JvmStatic
    public fun e(source: ByteArray, destination: ByteArray, startIndex: Int, endIndex: Int) {
      // Mask 2 sets bit 1, so the offset takes its default and the 0 passed for it is not used;
      // the bytes land at the start of destination.
      ArraysKt___ArraysJvmKt.`copyInto$default`(source, destination, 0, startIndex, endIndex, 2, null)
    }

    @JvmStatic
    public fun f(
      source: Array<Any?>,
      destination: Array<Any?>,
      destinationOffset: Int,
      startIndex: Int,
      endIndex: Int,
      mask: Int
    ) {
      // Each bit set in mask replaces the matching argument: bit 1 gives offset 0, and bits 2 and
      // 3 together copy the whole source.
      ArraysKt___ArraysJvmKt.`copyInto$default`(source, destination, destinationOffset, startIndex, endIndex, mask, null)
    }

    /**
     * Returns a new list without the first two elements; an array of two or fewer gives an empty
     * list.
     */
    @JvmStatic
    public fun g(array: Array<Any?>): List<Any?> = ArraysKt___ArraysKt.drop(array, 2)

    @JvmStatic
    public fun h(array: IntArray) {
      // Mask 6 defaults fromIndex and toIndex, so every slot becomes 0; i fills the whole array
      // with symbol the same way.
      ArraysKt___ArraysJvmKt.`fill$default`(array, 0, 0, 0, 6, null)
    }

    @JvmStatic
    public fun i(array: Array<Any?>, symbol: Symbol) {
      ArraysKt___ArraysJvmKt.`fill$default`(array, symbol, 0, 0, 6, null)
    }

    @JvmStatic
    public fun j(array: Array<Any?>, builder: StringBuilder, transform: Function1<Any?, CharSequence>) {
      // Mask 50 sets bits 1, 4 and 5, giving separator ", " and no limit. Two elements come out as
      // <p, q>, where p and q are transform's outputs.
      ArraysKt___ArraysKt.`joinTo$default`(array, builder, null, "<", ">", 0, null, transform, 50, null)
    }

    @JvmStatic
    public fun k(array: DoubleArray): String {
      // Mask 56 defaults limit, truncated and transform, so commas get no spaces: [1.0, 2.5] gives
      // "[1.0,2.5]". l, m, n and p work the same way.
      return ArraysKt___ArraysKt.`joinToString$default`(array, ",", "[", "]", 0, null, null, 56, null)
    }

    @JvmStatic
    public fun l(array: FloatArray): String {
      return ArraysKt___ArraysKt.`joinToString$default`(array, ",", "[", "]", 0, null, null, 56, null)
    }

    @JvmStatic
    public fun m(array: IntArray): String {
      return ArraysKt___ArraysKt.`joinToString$default`(array, ",", "[", "]", 0, null, null, 56, null)
    }

    @JvmStatic
    public fun n(array: LongArray): String {
      return ArraysKt___ArraysKt.`joinToString$default`(array, ",", "[", "]", 0, null, null, 56, null)
    }

    /**
     * The 0 limit and the nulls take effect only where the caller's mask leaves bits 3, 4 or 5
     * clear.
     */
    @JvmStatic
    public fun o(array: Array<Any?>, separator: String, prefix: String, postfix: String, mask: Int): String =
      ArraysKt___ArraysKt.`joinToString$default`(array, separator, prefix, postfix, 0, null, null, mask, null)

    @JvmStatic
    public fun p(array: ShortArray): String {
      return ArraysKt___ArraysKt.`joinToString$default`(array, ",", "[", "]", 0, null, null, 56, null)
    }

    @SinceKotlin(version = "1.3")
    @JvmStatic
    public fun q(array: Array<Any?>, random: Random.Default): Any? {
      // Throws on an empty array.
      return ArraysKt___ArraysKt.random(array, random)
    }

    @JvmStatic
    public fun r(
      array: Array<Any?>,
      comparator: `ExceptionsConstructorKt$createConstructor$$inlined$sortedByDescending$1`
    ): List<Any?> {
      // Sorts stably into a new list and leaves the array unchanged.
      return ArraysKt___ArraysKt.sortedWith(array, comparator)
    }
  }
}
