/*
 * Wraps an epoch-millisecond Long in a java.util.Date.
 */
package com.selrotia.core.extensions

import java.util.Date

fun Long.toDate() : Date {
    return Date(this)
}
