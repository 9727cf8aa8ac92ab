/*
 * String helpers that put a count before a pluralised word and parse UTC timestamps with a long
 * fraction into Date.
 */
package com.selrotia.core.extensions

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Counts 0 and 1 keep the word as is; otherwise a final y or Y becomes ies or IES, and any other
 * word gets s or S to match its last letter, e.g. "entry".counted(3) gives "3 entries"; an empty
 * receiver makes last() throw.
 */
fun String.counted(count: Int) : String {
    if (count == 0 || count == 1) {
        return "$count $this"
    } else {
        if (this.last() == 'y') {
            return "$count ${removeSuffix("y")}" + "ies"
        } else if (this.last() == 'Y') {
            return "$count ${removeSuffix("Y")}" + "IES"
        } else {
            return if (this.last().isUpperCase())
                "$count $this" + "S"
            else
                "$count $this" + "s"
        }
    }
}

/**
 * Returns null when parsing fails, after printing the exception rather than rethrowing it.
 */
fun String.asDate() : Date? {
    var date: Date? = null
    val sourceFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZZ"
    try {
        val utcFormat: DateFormat = SimpleDateFormat(sourceFormat)
        utcFormat.timeZone = TimeZone.getTimeZone("UTC")
        date = utcFormat.parse(this.replace(Regex("(\\.\\d{3})\\d+"), "$1")) // SimpleDateFormat reads the fraction as milliseconds
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return date
}
