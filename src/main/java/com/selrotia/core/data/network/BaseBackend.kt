/*
 * Lazily builds and caches Retrofit services for the main backend and the Google Maps API. Both
 * use the same client setup: 30-second connect, read and write timeouts, a Moshi JSON converter
 * and TokenRefreshInterceptor. Requests through either service therefore get the Authorization
 * header logic. Base URLs come from remote config and are read when each service is first
 * requested.
 */
package com.selrotia.core.data.network

import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import com.squareup.moshi.Moshi
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object BaseBackend {

    private var _baseBackendService: BaseBackendService? = null
    private var _googleMapsService: GoogleMapsService? = null

    private fun provideOkHttpClient(): OkHttpClient {
        return OkHttpClient().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(TokenRefreshInterceptor())
                .build()
    }

    /**
     * Each call builds a new OkHttpClient and interceptor, and the default base URL is read at
     * call time.
     */
    fun provideRetrofit(baseUrl: String = RemoteConfigUtil.string(RemoteKey.url_base)): Retrofit {
        return Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
                .baseUrl(baseUrl)
                .client(provideOkHttpClient())
                .build()
    }

    /**
     * The service is created on the first call and reused afterwards, so a later base URL change
     * in remote config is not picked up.
     */
    fun getService(): BaseBackendService {
        if (_baseBackendService == null) {
            _baseBackendService = provideRetrofit().create(BaseBackendService::class.java)
        }
        return _baseBackendService!!
    }

    fun getGoogleMapsService(): GoogleMapsService {
        if (_googleMapsService == null) {
            _googleMapsService = provideRetrofit(RemoteConfigUtil.string(RemoteKey.url_google_maps_api)).create(GoogleMapsService::class.java)
        }
        return _googleMapsService!!
    }

}
