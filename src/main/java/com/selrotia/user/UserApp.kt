/*
 * Application subclass that brackets startup with Sentry start-time markers and initializes Google
 * Places once, using a key from string resources.
 */
package com.selrotia.user

import com.selrotia.core.App
import com.google.android.libraries.places.api.Places

import io.sentry.android.core.performance.AppStartMetrics

class UserApp : App() {
    private fun initGooglePlaces() {
        val googlePlacesApiKey = getString(R.string.google_places_key)
        if (!Places.isInitialized()) {
            Places.initialize(this, googlePlacesApiKey)
        }
    }

    override fun onCreate() {
        // Placed before super.onCreate so the base App's setup falls inside the measured start
        // window.
        AppStartMetrics.onApplicationCreate(this)
        super.onCreate()
        initGooglePlaces()
        AppStartMetrics.onApplicationPostCreate(this)
    }

    override fun getVersionCode(): Int = 11

}
