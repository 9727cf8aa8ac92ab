/*
 * Error messages the server can return for each field when a password change fails; either list
 * may be absent.
 */
package com.selrotia.user.data.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangePasswordErrorResponse(
    @Json(name = "old_password") val oldPasswordErrors: List<String>?,
    @Json(name = "password") val passwordErrors: List<String>?
)
