// Stands in for com.google.android.gms.maps.CameraUpdate of the Google Maps SDK: a change of the
// camera, applied to the camera position a GoogleMap has.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

class CameraUpdate internal constructor(internal val applyTo: (CameraPosition) -> CameraPosition)
