/*
 * Wraps a single image URL under the JSON key image, is parcelable, and fromDBO builds one from a
 * stored Image's getUrl result.
 */
package com.selrotia.core.data.network.dto

import android.os.Parcelable
import com.selrotia.core.data.local.models.Image
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ImageDTO(
  @Json(name = "image") val image: String,
) : Parcelable {
  companion object {
    fun fromDBO(dbo: Image) = ImageDTO(
      image = dbo.getUrl(),
    )
  }
}
