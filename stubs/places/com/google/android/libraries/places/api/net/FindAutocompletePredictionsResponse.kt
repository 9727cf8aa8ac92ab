// Stands in for com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse of
// the Google Places SDK.
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.AutocompletePrediction

class FindAutocompletePredictionsResponse internal constructor(val autocompletePredictions: List<AutocompletePrediction>)
