// Stands in for com.google.android.libraries.places.api.net.PlacesClient of the Google Places SDK
// (Google's server): searches the places of KnownPlaces.kt; the Tasks complete on the main thread.
package com.google.android.libraries.places.api.net

import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

/**
 * The real PlacesClient is an interface obtained from Places.createClient; here it is a class that
 * answers from a fixed local list of places.
 */
class PlacesClient internal constructor() {
    private val handler = Handler(Looper.getMainLooper())

    // Places whose name or address holds the query text (ignoring case), at most five as the real service gives.
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val query = request.query.orEmpty().trim()
        val found = if (query.isEmpty()) emptyList() else KNOWN_PLACES
            .filter { it.name.contains(query, ignoreCase = true) || it.address.contains(query, ignoreCase = true) }
            .take(5)
            .map { AutocompletePrediction(it.id, it.name, it.address, query) }
        return later { FindAutocompletePredictionsResponse(found) }
    }

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> = later {
        val known = KNOWN_PLACES.find { it.id == request.placeId }
            ?: throw ApiException(Status(CommonStatusCodes.ERROR, "NOT_FOUND: no place with id ${request.placeId}"))
        val fields = request.placeFields
        // Only ID, NAME, ADDRESS and LAT_LNG are filled here; any other requested field stays
        // unset, whereas the real service fills many more.
        FetchPlaceResponse(Place(
            known.id.takeIf { Place.Field.ID in fields },
            known.name.takeIf { Place.Field.NAME in fields },
            known.address.takeIf { Place.Field.ADDRESS in fields },
            LatLng(known.lat, known.lng).takeIf { Place.Field.LAT_LNG in fields }))
    }

    private fun <T> later(answer: () -> T): Task<T> {
        val source = TaskCompletionSource<T>()
        handler.post {
            try {
                source.setResult(answer())
            } catch (e: ApiException) {
                source.setException(e)
            }
        }
        return source.task
    }
}
