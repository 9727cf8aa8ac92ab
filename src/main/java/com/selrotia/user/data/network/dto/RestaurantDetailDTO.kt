/*
 * Models the restaurant detail JSON response, which Moshi's generated adapters read using the keys
 * named in each @Json annotation. The outer class composes nested classes for location, menu
 * sections, per-star rating counts, the rating summary and the restaurant's own fields. @Parcelize
 * makes every class Parcelable, so a parsed response can travel in a Bundle or Intent.
 */
package com.selrotia.user.data.network.dto

import android.os.Parcelable
import com.selrotia.core.data.network.dto.MenuItemDTO
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * The adapter throws when a non-null property is missing or null; only location and ratings may be
 * absent.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class RestaurantDetailDTO(
    @Json(name = "featured_items") val featuredItems: List<MenuItemDTO>,
    @Json(name = "location") val location: LocationDTO?,
    @Json(name = "menu") val menu: List<MenuDTO>,
    @Json(name = "rating_count") val ratingCount: RatingCountDTO,
    @Json(name = "ratings") val ratings: RatingsDTO?,
    @Json(name = "restaurant") val restaurant: DetailDTO
) : Parcelable {
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class LocationDTO(
        @Json(name = "latitude") val latitude: Double?,
        @Json(name = "longitude") val longitude: Double?
    ) : Parcelable

    /**
     * The slug is read from the key slug_, not slug.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class MenuDTO(
        @Json(name = "count") val count: Int,
        @Json(name = "menu") val menu: String,
        @Json(name = "slug_") val slug: String
    ) : Parcelable

    /**
     * Each star level keeps its own count; nothing here adds them up.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class RatingCountDTO(
        @Json(name = "five") val five: Int,
        @Json(name = "four") val four: Int,
        @Json(name = "one") val one: Int,
        @Json(name = "three") val three: Int,
        @Json(name = "two") val two: Int
    ) : Parcelable

    @JsonClass(generateAdapter = true)
    @Parcelize
    data class RatingsDTO(
        @Json(name = "avg_rating") val avgRating: Double?,
        @Json(name = "total_ratings") val totalRatings: Int?
    ) : Parcelable

    /**
     * is_open arrives as a nullable String, not a Boolean.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class DetailDTO(
        @Json(name = "delivery_fee") val deliveryFee: Double,
        @Json(name = "delivery_time") val deliveryTime: Int,
        @Json(name = "minimum_order") val minimumOrder: Int,
        @Json(name = "name") val name: String,
        @Json(name = "slug") val slug: String,
        @Json(name = "is_open") val openStatus: String?
    ) : Parcelable
}
