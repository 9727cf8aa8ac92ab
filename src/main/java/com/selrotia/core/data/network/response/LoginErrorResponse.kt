/*
 * Holds the login error body's per-field message lists; a list stays null when its key is absent.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginErrorResponse(
  @Json(name = "mobile_number") val phoneErrors: List<String>?,

  @Json(name = "password") val passwordErrors: List<String>?
)
