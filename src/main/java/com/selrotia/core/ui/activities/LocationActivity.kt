/*
 * Base activity that turns a location permission request into a stream of coordinates for
 * subclasses. requestLocation either goes straight to onPermissionGranted or asks through
 * EasyPermissions, whose answer comes back via onRequestPermissionsResult and onPermissionsGranted
 * to that same method. That method registers the activity as listener on the best enabled
 * provider, and every fix is handed on through onLocationUpdated until stopLocationUpdates, which
 * onDestroy also calls.
 */
package com.selrotia.core.ui.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import pub.devrel.easypermissions.EasyPermissions

abstract class LocationActivity : BaseActivity(), EasyPermissions.PermissionCallbacks, LocationListener {

    private val locationManager: LocationManager by lazy {
        getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    fun requestLocation(rationale: String) {
        // Only coarse access is checked, so a user who granted approximate location skips the
        // prompt, while the prompt itself asks for both coarse and fine.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            onPermissionGranted()
        } else {
            EasyPermissions.requestPermissions(this, rationale, REQUEST_CODE, *PERMISSIONS)
        }
    }

    @SuppressLint("MissingPermission")
    open fun onPermissionGranted() {
        // one provider: each fix reaches onLocationUpdated once
        locationManager.getBestProvider(Criteria(), true)?.let {
            // A minimum time of 0 ms and distance of 0 m pass on every fix the provider reports;
            // with no enabled provider getBestProvider gives null, nothing is registered and
            // onLocationUpdated never fires.
            locationManager.requestLocationUpdates(it, 0L, 0f, this)
        }
    }

    open fun onLocationUpdated(lat: Double, lng: Double) {}

    fun stopLocationUpdates() {
        locationManager.removeUpdates(this)
    }

    override fun onLocationChanged(location: Location) {
        onLocationUpdated(location.latitude, location.longitude)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handing the result to EasyPermissions is what routes it into onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // approximate location is enough: the user may keep precise location off
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            onPermissionGranted()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // After a denial no location will arrive, so a loading indicator still counted as shown is
        // hidden instead of left waiting.
        if (progressCount > 0) {
            hideLoading(true)
        }
    }

    override fun onDestroy() {
        // Removed before super.onDestroy so the LocationManager stops calling back into a
        // destroyed activity.
        stopLocationUpdates()
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_CODE = 1152
        private val PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
}
