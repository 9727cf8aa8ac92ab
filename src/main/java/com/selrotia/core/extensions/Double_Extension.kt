/*
 * Formats a Double as currency text prefixed with "Rs " via the shared formatter.
 */
package com.selrotia.core.extensions

import com.selrotia.core.utils.FormatUtils
import java.text.NumberFormat

fun Double.asCurrency(withSymbol: Boolean = false) : String {
    val formatter: NumberFormat = FormatUtils.getCurrencyFormatter(withSymbol)
    return "Rs " + formatter.format(this)
}
