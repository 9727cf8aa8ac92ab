/*
 * Carries a user's full name and optional mobile number between JSON, through Moshi, and Android
 * parcels.
 */
package com.selrotia.core.data.network.dto

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class UserDTO(
        @Json(name = "mobile_number")
        val mobileNumber: String?,
        @Json(name = "full_name")
        val fullName: String
) : Parcelable
