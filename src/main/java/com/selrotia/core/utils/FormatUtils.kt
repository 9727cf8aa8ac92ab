/*
 * Builds a currency NumberFormat for the default locale that shows whole amounts only, with the
 * currency symbol optionally blanked.
 */
package com.selrotia.core.utils

import java.text.DecimalFormat
import java.text.NumberFormat

class FormatUtils {

    companion object {

        fun getCurrencyFormatter(withSymbol: Boolean = false): NumberFormat {
            val formatter = NumberFormat.getCurrencyInstance()
            formatter.maximumFractionDigits = 0 // no decimal places
            formatter.minimumFractionDigits = 0
            // The symbols are read, edited and set back because the getter hands out a copy; the
            // cast expects the currency instance to be a DecimalFormat.
            if (!withSymbol) {
                (formatter as DecimalFormat).apply {
                    val symbols = decimalFormatSymbols
                    symbols.currencySymbol = ""
                    decimalFormatSymbols = symbols
                }
            }
            return formatter
        }
    }
}
