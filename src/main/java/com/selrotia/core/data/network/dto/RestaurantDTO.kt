/*
 * Holds one restaurant as parsed from JSON by Moshi-generated adapters, and can be passed between
 * Android components as a Parcelable. Nested rating and location types follow the same pattern.
 * The companion builds an instance from the local Restaurant model by converting its categories
 * and images with their own fromDBO functions.
 */
package com.selrotia.core.data.network.dto

import android.os.Parcelable
import com.selrotia.core.data.local.models.Restaurant
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * Generated adapters use the Kotlin default when a key is absent, so only the fields with defaults
 * may be missing from the JSON.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class RestaurantDTO(
    @Json(name = "address") val address: String,
    @Json(name = "categories") val categories: List<CategoryDTO>,
    @Json(name = "delivery_fee") val deliveryFee: Int,
    @Json(name = "delivery_time") val deliveryTime: Int,
    @Json(name = "minimum_order") val minimumOrder: Int,
    @Json(name = "name") val name: String,
    @Json(name = "ratings") val ratings: Ratings? = null,
    @Json(name = "restaurantimages_set") val restaurantimagesSet: List<ImageDTO>,
    @Json(name = "slug") val slug: String,
    @Json(name = "status") val status: Boolean? = null,
    @Json(name = "timestamp") val timestamp: String? = null,
    @Json(name = "updated") val updated: String? = null,
    @Json(name = "location") val location: LocationDTO?,
    @Json(name = "gst_rate") val gstRate: Int? = 0,
    @Json(name = "is_home_chef")
    val isHomeChef: Boolean? = false
) : Parcelable {

    /**
     * Computed on every read from categories; because it is outside the constructor, it is not
     * parceled and not part of equals. Two categories give "A, B".
     */
    val categoriesString
        get() = this
            .categories
            .joinToString(", ", transform = RestaurantDTOGetCategoriesStringClosure)

    /**
     * Both fields are nullable, so a rating object with missing or null values still parses.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class Ratings(
        @Json(name = "avg_rating") val avgRating: Double?,
        @Json(name = "total_ratings") val totalRatings: Int?
    ) : Parcelable

    @JsonClass(generateAdapter = true)
    @Parcelize
    data class LocationDTO(
        @Json(name = "latitude") val latitude: Double?,
        @Json(name = "longitude") val longitude: Double?
    ) : Parcelable



    companion object {
        /**
         * Uses the database id as slug. Ratings, status, timestamp and updated stay null, and
         * gstRate stays 0.
         */
        fun fromDBO(dbo: Restaurant): RestaurantDTO =
            RestaurantDTO(
                address = dbo.address,
                categories = dbo.categories.map { CategoryDTO.fromDBO(it) },
                deliveryFee = dbo.deliveryFee,
                deliveryTime = dbo.deliveryTime,
                minimumOrder = dbo.minimumOrder,
                name = dbo.name,
                restaurantimagesSet = dbo.images.map { ImageDTO.fromDBO(it) },
                slug = dbo.id,
                isHomeChef = dbo.isHomeChef,
                location = LocationDTO(dbo.lat,dbo.lng)
            )
    }
}
