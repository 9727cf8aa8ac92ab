/*
 * Holds one category read from JSON keys such as active_image, and can be passed between Android
 * components as a Parcelable.
 */
package com.selrotia.core.data.network.dto

import android.os.Parcelable

import com.selrotia.core.data.local.models.Category
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class CategoryDTO (
    @Json(name = "active_image")
    val activeImage: String,
    @Json(name = "image") val image: String,
    @Json(name = "name") val name: String,
    @Json(name = "slug") val slug: String,
    @Json(name = "status") val status: Boolean? = null,
    @Json(name = "timestamp") val timestamp: String? = null,
    @Json(name = "updated") val updated: String? = null,
) : Parcelable {
    companion object {
        /**
         * Arguments are positional: activeImage and image both take dbo.getImage(), name takes
         * dbo.getName(), slug takes dbo.getId(), and status, timestamp and updated keep their null
         * defaults.
         */
        fun fromDBO(dbo: Category): CategoryDTO {
            return CategoryDTO(
                dbo.getImage(),
                dbo.getImage(),
                dbo.getName(),
                dbo.getId()
            )
        }
    }
}
