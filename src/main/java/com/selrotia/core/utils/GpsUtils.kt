/*
 * Makes sure the device's location setting is on before the caller uses location, asking the user
 * through the Play services resolution dialog when needed. The constructor builds one
 * high-accuracy settings request. turnGPSOn answers at once if the GPS provider is enabled;
 * otherwise it checks the settings asynchronously and reports through the listener. When a dialog
 * is launched the listener is not called, and the outcome comes back in the host's activity or
 * fragment result under REQUEST_CODE.
 */
package com.selrotia.core.utils

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.LocationManager
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import io.sentry.android.core.SentryLogcatAdapter

/**
 * context must be an Activity, since turnGPSOn casts it for the task listeners and for the
 * resolution; a fragment, when given, receives the dialog result instead.
 */
class GpsUtils(private val context: Context, private val fragment: Fragment? = null) {

    private val mSettingsClient: SettingsClient = LocationServices.getSettingsClient(context)
    private val locationManager: LocationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val locationRequest: LocationRequest = LocationRequest.create()
        .apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 10000
            fastestInterval = 2000
        }
    private val mLocationSettingsRequest: LocationSettingsRequest

    init {
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        // Requests that the resolution dialog always be shown for this settings check.
        builder.setAlwaysShow(true)
        mLocationSettingsRequest = builder.build()
    }

    companion object {
        /**
         * Hosts compare the result code against this value to recognise the result of the location
         * settings dialog.
         */
        const val REQUEST_CODE = 1151
    }

    fun turnGPSOn(listener: (isGPSEnable: Boolean) -> Unit) {

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // GPS enabled
            listener(true)
        } else {
            // GPS disabled
            mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(context as Activity) { listener(true) }
                .addOnFailureListener(context as Activity) { e ->
                    when ((e as ApiException).statusCode) {
                        // The user can fix the setting, so the dialog is started from the fragment
                        // when one was given, or from the activity otherwise; the listener gets no
                        // answer on this path.
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                            try {
                                val rae = e as ResolvableApiException
                                if (fragment != null) {
                                    fragment.startIntentSenderForResult(rae.resolution.intentSender, REQUEST_CODE, null, 0, 0, 0, null)
                                } else {
                                    rae.startResolutionForResult(context, REQUEST_CODE)
                                }
                            } catch (sie: IntentSender.SendIntentException) {
                                Log.i("ContentValues", "PendingIntent unable to execute request.")
                            }
                        }
                        // The setting can't be changed from a dialog, so the user is told to
                        // enable location by hand and the listener gets false; any other status
                        // code also gives false.
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                            val errorMessage = "Please enable location from Settings."
                            SentryLogcatAdapter.e("ContentValues", errorMessage)
                            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
                            listener(false)
                        }
                        else -> listener(false)
                    }
                }
        }
    }
}
