package com.mikepenz.fastadapter.utils

/**
 * Same simple name as kotlin.Triple; only first is non-null.
 */
data class Triple<T, U, V>(val first: T, val second: U?, val third: V?)
