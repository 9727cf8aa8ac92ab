/*
 * Maps a review to a required nested user with full and short names, a Float rating and review
 * text.
 */
package com.selrotia.user.data.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReviewDTO(
    @Json(name = "user") val user: UserDTO,
    @Json(name = "rating") val rating: Float,
    @Json(name = "review") val review: String
) {
    @JsonClass(generateAdapter = true)
    data class UserDTO(
        @Json(name = "full_name") val fullName: String,
        @Json(name = "short_name") val shortName: String
    )
}
