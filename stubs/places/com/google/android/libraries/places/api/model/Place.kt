// Stands in for com.google.android.libraries.places.api.model.Place of the Google Places SDK: a place
// with only the fields that were asked for (the others are null).
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place internal constructor(val id: String?, val name: String?, val address: String?, val latLng: LatLng?) {
    enum class Field { ID, NAME, ADDRESS, LAT_LNG }
}
