/*
 * Asks the user for location access. A tap on the allow card shows loading and requests location
 * through the base LocationActivity. On the first update, it stops further updates, stores the
 * coordinates as strings in SharedPrefs, opens address management and finishes.
 */
package com.selrotia.user.ui.activities

import android.os.Bundle
import com.selrotia.core.ui.activities.LocationActivity
import com.selrotia.core.utils.SharedPrefs
import com.selrotia.user.R
import com.google.android.material.card.MaterialCardView

class LocationPromptActivity : LocationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_prompt)
        findViewById<MaterialCardView>(R.id.cardViewAllow)
            .setOnClickListener {
                showLoading()
                requestLocation("Allow location permission to show you nearby restaurants")
            }
    }

    override fun onLocationUpdated(lat: Double, lng: Double) {
        super.onLocationUpdated(lat, lng)
        // Updates are stopped first, so only this first fix is saved and handled.
        stopLocationUpdates()
        SharedPrefs.lat = lat.toString()
        SharedPrefs.lng = lng.toString()
        startActivity(ManageAddressActivity.getIntent(this))
        finish()
    }
}
