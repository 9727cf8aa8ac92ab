package com.selrotia.user.data.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Payload for reset password. */
@JsonClass(generateAdapter = true)
data class ResetPasswordRequest(
  @Json(name = "mobile_number") val mobileNumber: String,
  @Json(name = "password") val password: String,
  @Json(name = "user_key") val firebaseId: String?,
  @Json(name = "verification_id") val otpVerificationId: String?
)
