// Stands in for com.google.android.gms.maps.model.BitmapDescriptor of the Google Maps SDK: the image
// a marker is drawn with.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

class BitmapDescriptor internal constructor(val bitmap: Bitmap)
