/*
 * Registration error messages for each field; each list is null when the reply carries no entry
 * for that field.
 */
package com.selrotia.user.data.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterErrorResponse(
  @Json(name = "mobile_number")
  val phoneErrors: List<String>?,
  @Json(name = "password")
  val passwordErrors: List<String>?,
  @Json(name = "user_key")
  val userIdErrors:List<String>?
)
