// Stands in for com.google.android.libraries.places.api.net.FetchPlaceResponse of the Google Places SDK.
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.Place

class FetchPlaceResponse internal constructor(val place: Place)
