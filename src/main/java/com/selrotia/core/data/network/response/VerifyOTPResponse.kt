/*
 * Holds an optional verification_id string, so a missing or null key gives verificationId null.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyOTPResponse(
    @Json(name = "verification_id")
    val verificationId: String?
)
