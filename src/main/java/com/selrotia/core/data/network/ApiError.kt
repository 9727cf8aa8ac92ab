/*
 * Holds an error message, a numeric code, and optionally the raw response and cause.
 */
package com.selrotia.core.data.network

data class ApiError(
        val message: String,
        var code: Int,
        var response: String? = null,
        val exception: Throwable? = null
) {}
