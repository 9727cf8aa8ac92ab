// Stands in for com.google.android.gms.maps.model.LatLng of the Google Maps SDK: a point in degrees.
// latitude/longitude are public fields, as android-maps-utils' PolyUtil reads them.
package com.google.android.gms.maps.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Values are kept as given, while the Maps SDK clamps latitude to ±90 and wraps longitude into
 * ±180.
 */
@Parcelize
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double) : Parcelable
