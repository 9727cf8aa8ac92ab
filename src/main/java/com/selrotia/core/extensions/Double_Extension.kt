package com.selrotia.core.extensions

import com.selrotia.core.utils.FormatUtils
import java.text.NumberFormat

fun Double.asCurrency(witSymbol: Boolean = false) : String {
    val formatter: NumberFormat = FormatUtils.getCurrencyFormatter(witSymbol)
    return "Rs " + formatter.format(this)
}
