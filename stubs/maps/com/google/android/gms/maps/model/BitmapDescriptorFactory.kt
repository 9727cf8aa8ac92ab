// Stands in for com.google.android.gms.maps.model.BitmapDescriptorFactory of the Google Maps SDK.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(image: Bitmap): BitmapDescriptor = BitmapDescriptor(image)
}
