/*
 * Maps the JSON keys user, access and refresh to a required UserDTO and two required token
 * strings.
 */
package com.selrotia.core.data.network.response

import com.selrotia.core.data.network.dto.UserDTO
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthResponse(
    @Json(name = "user") val user: UserDTO,
    @Json(name = "access") val accessToken: String,
    @Json(name = "refresh") val refreshToken: String
)
