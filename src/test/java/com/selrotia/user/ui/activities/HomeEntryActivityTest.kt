/*
 * Tests where the entry screen sends the user and the location prompt it may lead to. Entry
 * finishes and starts one of three screens depending on the stored address and granted location
 * permission. The prompt is driven by tapping Allow, answering the permission request by hand and
 * feeding one location fix through the shadow location manager.
 */
package com.selrotia.user.ui.activities

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import com.selrotia.AppTest
import com.selrotia.core.utils.SharedPrefs
import com.selrotia.user.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The way in: home entry routing, and the location prompt it may route to. */
class HomeEntryActivityTest : AppTest() {

    /**
     * Runs the looper so routing completes, requires the screen to be finishing, and returns the
     * class started next, or null when the intent has no component.
     */
    private fun nextScreenOf(activity: Activity): String? {
        idle()
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity.component?.className
    }

    private fun entry() = Robolectric.buildActivity(HomeEntryActivity::class.java).setup().get()

    @Test
    fun opensHomeWithAnAddressElseTheAddressScreenWithLocationPermissionElseTheLocationPrompt() {
        // Neither permission nor address yet, so the prompt; each later entry sees the grants and
        // the address set before it.
        assertEquals(LocationPromptActivity::class.java.name, nextScreenOf(entry()))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        assertEquals(ManageAddressActivity::class.java.name, nextScreenOf(entry()))
        selectAddress()
        assertEquals(HomeActivity::class.java.name, nextScreenOf(entry()))
    }

    /** The prompt's "Allow" tapped, the permissions answered with [results], then one fix. */
    private fun allowOnPrompt(vararg results: Int): LocationPromptActivity {
        val activity = Robolectric.buildActivity(LocationPromptActivity::class.java).setup().get()
        val locationManager = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
            .forEach { locationManager.setProviderEnabled(it, true) } // as on a phone
        activity.findViewById<View>(R.id.cardViewAllow).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        // Grants only permissions whose result is 0, PERMISSION_GRANTED; with results (0, -1) only
        // coarse location is granted.
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions.filterIndexed { i, _ -> results[i] == 0 }.toTypedArray())
        // Robolectric does not answer the request itself, so the result is handed to the screen
        // directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
        val position = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.5204; longitude = 74.3587 }
        // Sends the single fix the prompt waits for.
        locationManager.simulateLocation(position)
        return activity
    }

    @Test
    fun allowingLocationOnThePromptStoresTheDevicePositionAndOpensTheAddressScreen() {
        val activity = allowOnPrompt(0, 0)

        assertEquals(ManageAddressActivity::class.java.name, nextScreenOf(activity))
        // one fix, one address screen (the rest is the permission request)
        assertEquals(listOf(null), generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList())
        // The fix is stored in SharedPrefs as strings equal to the simulated coordinates.
        assertEquals("31.5204" to "74.3587", SharedPrefs.lat to SharedPrefs.lng)
    }

    @Test
    fun approximateLocationAloneIsEnoughToFindTheDevice() {
        assertEquals(ManageAddressActivity::class.java.name, nextScreenOf(allowOnPrompt(0, -1))) // precise location left off
    }
}
