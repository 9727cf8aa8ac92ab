/*
 * Wraps string tests, searches, slicing, padding, splitting and replacement in stateless static
 * one-line calls with fixed delimiters, pad characters or case rules. Matching ignores case only
 * where true is passed explicitly. Every mask bit that covers ignoreCase leaves its default of
 * false.
 */
package kotlin.text

/**
 * Static forwarders into the string parts of the standard library.
 * The `$default` variants take a bit mask of the arguments that keep their default value.
 */
class StringsKt private constructor() : StringsKt___StringsKt() {
  companion object {

    /**
     * Mask 2 defaults ignoreCase; an empty sequence gives false.
     */
    @JvmStatic
    public fun A(sequence: CharSequence): Boolean = StringsKt__StringsKt.`startsWith$default`(sequence, '-', false, 2, null)

    @JvmStatic
    public fun B(text: String, prefix: String): Boolean {
      return StringsKt__StringsJVMKt.`startsWith$default`(text, prefix, false, 2, null)
    }

    /**
     * Mask 4 defaults ignoreCase, so prefix is compared case-sensitively starting at startIndex.
     */
    @JvmStatic
    public fun C(text: String, prefix: String, startIndex: Int): Boolean =
      StringsKt__StringsJVMKt.`startsWith$default`(text, prefix, startIndex, false, 4, null)

    @JvmStatic
    public fun D(text: String): String {
      // Mask 2 makes a missing delimiter return the text itself: "a$b$c" gives "b$c", and "abc"
      // stays "abc". E does the same with a string delimiter.
      return StringsKt__StringsKt.`substringAfter$default`(text, '$', null, 2, null)
    }

    @JvmStatic
    public fun E(text: String, delimiter: String): String {
      return StringsKt__StringsKt.`substringAfter$default`(text, delimiter, null, 2, null)
    }

    /**
     * Unlike G, text without a '.' gives "" here; "a.b.c" gives "c" in both.
     */
    @JvmStatic
    public fun F(text: String): String = StringsKt__StringsKt.substringAfterLast(text, '.', "")

    @JvmStatic
    public fun G(text: String): String = StringsKt__StringsKt.`substringAfterLast$default`(text, '.', null, 2, null)

    /**
     * Cuts at the first '!', so "a!b!" gives "a"; without a '!' the whole text is returned, as in
     * I.
     */
    @JvmStatic
    public fun H(text: String): String = StringsKt__StringsKt.`substringBefore$default`(text, '!', null, 2, null)

    @JvmStatic
    public fun I(text: String): String = StringsKt__StringsKt.`substringBefore$default`(text, "#", null, 2, null)

    @JvmStatic
    public fun J(text: String): String {
      // "a.b.c" gives "a.b"; text with no '.' is returned unchanged.
      return StringsKt__StringsKt.`substringBeforeLast$default`(text, ".", null, 2, null)
    }

    /**
     * Mask 1 defaults the margin prefix to "|".
     */
    @JvmStatic
    public fun K(text: String): String = StringsKt__IndentKt.`trimMargin$default`(text, null, 1, null)

    @JvmStatic
    public fun a(text: String): Boolean = StringsKt__StringsKt.contains(text, "1555", true)

    @JvmStatic
    public fun b(sequence: CharSequence, char: Char): Boolean {
      return StringsKt__StringsKt.`contains$default`(sequence, char, false, 2, null)
    }

    @JvmStatic
    public fun c(sequence: CharSequence, other: String): Boolean = StringsKt__StringsKt.`contains$default`(sequence, other, false, 2, null)

    /**
     * Removes the first character; an empty string stays empty.
     */
    @JvmStatic
    public fun d(text: String): String {
      return StringsKt___StringsKt.drop(text, 1)
    }

    @JvmStatic
    public fun e(text: String): Boolean = StringsKt__StringsJVMKt.endsWith(text, ".class", true)

    @JvmStatic
    public fun f(sequence: CharSequence, char: Char): Boolean = StringsKt__StringsKt.`endsWith$default`(sequence, char, false, 2, null)

    @JvmStatic
    public fun g(text: String, suffix: String): Boolean {
      return StringsKt__StringsJVMKt.`endsWith$default`(text, suffix, false, 2, null)
    }

    /**
     * Accepts nulls: two nulls are equal, and a single null is not equal to a string.
     */
    @JvmStatic
    public fun h(text: String?, other: String?): Boolean {
      return StringsKt__StringsJVMKt.equals(text, other, true)
    }

    @JvmStatic
    public fun i(text: String): Char? {
      return StringsKt___StringsKt.firstOrNull(text)
    }

    /**
     * If mask sets bit 1, startIndex is ignored and the search starts at 0; -1 means no match. k
     * works the same way for a string.
     */
    @JvmStatic
    public fun j(sequence: CharSequence, char: Char, startIndex: Int, mask: Int): Int =
      StringsKt__StringsKt.`indexOf$default`(sequence, char, startIndex, false, mask, null)

    @JvmStatic
    public fun k(sequence: CharSequence, string: String, startIndex: Int, mask: Int): Int =
      StringsKt__StringsKt.`indexOf$default`(sequence, string, startIndex, false, mask, null)

    /**
     * Searches backward; with bit 1 set, the search starts at the last index.
     */
    @JvmStatic
    public fun l(
      sequence: CharSequence,
      char: Char,
      startIndex: Int,
      mask: Int
    ): Int {
      return StringsKt__StringsKt.`lastIndexOf$default`(sequence, char, startIndex, false, mask, null)
    }

    /**
     * Mask 6 defaults startIndex to the last index, so the 0 passed is not used: "a.b.b" with "b"
     * gives 4.
     */
    @JvmStatic
    public fun m(text: String, other: String): Int = StringsKt__StringsKt.`lastIndexOf$default`(text, other, 0, false, 6, null)

    @JvmStatic
    public fun n(text: String, length: Int): String = StringsKt__StringsKt.`padEnd$default`(text, length, '\u0000', 2, null)

    /**
     * "7" with 3 gives "007"; a longer text is returned unchanged.
     */
    @JvmStatic
    public fun o(text: String, length: Int): String = StringsKt__StringsKt.padStart(text, length, '0')

    @JvmStatic
    public fun p(
      text: String,
      thisOffset: Int,
      length: Int
    ): Boolean {
      // Compares length characters of text from thisOffset with "Infinity" from 0, ignoring case.
      // "-inf" with offset 1 and length 3 gives true, and an out-of-range region gives false.
      return StringsKt__StringsJVMKt.regionMatches(text, thisOffset, "Infinity", 0, length, true)
    }

    @JvmStatic
    public fun q(
      text: String,
      thisOffset: Int,
      other: String,
      otherOffset: Int,
      length: Int
    ): Boolean {
      // Mask 16 defaults ignoreCase, so the match is case-sensitive.
      return StringsKt__StringsJVMKt.`regionMatches$default`(text, thisOffset, other, otherOffset, length, false, 16, null)
    }

    @JvmStatic
    public fun r(text: String, prefix: String): String = StringsKt__StringsKt.removePrefix(text, prefix)

    @JvmStatic
    public fun s(text: String, suffix: String): String = StringsKt__StringsKt.removeSuffix(text, suffix)

    /**
     * Removes one double quote from each end only when text both starts and ends with one, so a
     * lone quote stays.
     */
    @JvmStatic
    public fun t(text: String): String = StringsKt__StringsKt.removeSurrounding(text, "\"")

    /**
     * Throws for negative n; 0 gives an empty string.
     */
    @JvmStatic
    public fun u(text: String, n: Int): String {
      return StringsKt__StringsJVMKt.repeat(text, n)
    }

    @JvmStatic
    public fun v(
      text: String,
      oldChar: Char,
      newChar: Char
    ): String {
      // Replaces every occurrence; mask 4 keeps the match case-sensitive, as in w.
      return StringsKt__StringsJVMKt.`replace$default`(text, oldChar, newChar, false, 4, null)
    }

    @JvmStatic
    public fun w(
      text: String,
      oldValue: String,
      newValue: String
    ): String = StringsKt__StringsJVMKt.`replace$default`(text, oldValue, newValue, false, 4, null)

    @JvmStatic
    public fun x(
      sequence: CharSequence,
      delimiters: CharArray
    ): List<String> {
      // Mask 6 defaults ignoreCase and a limit of 0, meaning no limit. Each char is a delimiter
      // and empty pieces are kept: "a,,b" split on ',' gives [a, , b].
      return StringsKt__StringsKt.`split$default`(sequence, delimiters, false, 0, 6, null)
    }

    /**
     * Checks the prefix ignoring case; z does the same from startIndex.
     */
    @JvmStatic
    public fun y(text: String, prefix: String): Boolean {
      return StringsKt__StringsJVMKt.startsWith(text, prefix, true)
    }

    @JvmStatic
    public fun z(
      text: String,
      prefix: String,
      startIndex: Int
    ): Boolean = StringsKt__StringsJVMKt.startsWith(text, prefix, startIndex, true)
  }
}
