/*
 * Declares the Google Distance Matrix JSON endpoint for Retrofit. Each call passes units, origin
 * and destination coordinates as strings, and the API key as a query parameter.
 */
package com.selrotia.core.data.network

import com.selrotia.core.data.network.response.GoogleDistanceResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GoogleMapsService {

    @GET("distancematrix/json")
    fun getDistance(
            @Query("units") unit: String,
            @Query("origins") originCoordinates: String,
            @Query("destinations") destinationCoordinates: String,
            @Query("key") googleMapsKey: String
    ): Call<GoogleDistanceResponse>

}
