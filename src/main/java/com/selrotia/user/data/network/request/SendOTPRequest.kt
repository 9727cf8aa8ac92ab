package com.selrotia.user.data.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Payload asking for a verification code for a phone number. */
@JsonClass(generateAdapter = true)
data class SendOTPRequest(
  @Json(name = "mobile_number") val mobileNumber: String
)
