/*
 * Reply to a promo code check: a message plus a discount value that is either a percentage or not.
 */
package com.selrotia.user.data.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PromoValidationResponse(
  @Json(name = "message")
  val message: String,
  @Json(name = "value")
  val value: Double,
  @Json(name = "is_percentage")
  val isPercentage: Boolean
)
