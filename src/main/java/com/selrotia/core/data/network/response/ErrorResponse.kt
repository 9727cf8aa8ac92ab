/*
 * Maps the required JSON string "detail" to the detail property.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorResponse(
    @Json(name = "detail") val detail: String
)
