package com.selrotia.user.data.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Payload checking the verification code sent to a phone number. */
@JsonClass(generateAdapter = true)
data class VerifyOTPRequest(
  @Json(name = "mobile_number") val mobileNumber: String,
  @Json(name = "code") val code: String
)
