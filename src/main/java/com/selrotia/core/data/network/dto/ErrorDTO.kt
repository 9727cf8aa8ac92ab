/*
 * Holds one error entry, a field name and its message, both required.
 */
package com.selrotia.core.data.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorDTO(
  @Json(name = "field") val field: String,

  @Json(name = "message") val message: String
)
