/*
 * Wraps the single token string returned for tracking.
 */
package com.selrotia.user.data.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrackingTokenResponse(
  @Json(name = "token")
  val token: String
)
