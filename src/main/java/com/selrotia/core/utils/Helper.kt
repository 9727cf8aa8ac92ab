/*
 * Small shared helpers for the UI: a fixed colour palette, rendering a vector drawable as a map
 * marker icon, HTML parsing across Android versions, a minutes-elapsed label, and a check of the
 * installed build against a remote minimum.
 */
package com.selrotia.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spanned
import androidx.core.content.ContextCompat
import com.selrotia.core.App
import com.selrotia.core.extensions.counted
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.util.Date

object Helper {

    val colors = arrayOf(
        Color.parseColor("#4B9AB9"),
        Color.parseColor("#934C4C"),
        Color.parseColor("#8F926F"),
        Color.parseColor("#7E9B7A"),
        Color.parseColor("#739B99"),
        Color.parseColor("#6E7795"),
        Color.parseColor("#A480AE"),
        Color.parseColor("#9E797D"),
        Color.parseColor("#CA7474"),
        Color.parseColor("#CB976A")
    )

    /**
     * Draws the drawable at its intrinsic size into an ARGB bitmap that the maps library can use
     * as an icon; the !! throws if the resource id can't be loaded.
     */
    fun bitMapFromVector(context: Context, vectorResID: Int): BitmapDescriptor {
        val drawable: Drawable = ContextCompat.getDrawable(context, vectorResID)!!
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    fun fromHtml(source: String?): Spanned? {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(source)
        }
    }

    /**
     * Integer division truncates, so a gap of 119000 ms gives 1 minute; a past date later than
     * current gives a negative count.
     */
    fun getTimeDifference(past: Date, current: Date): String {
        //milliseconds
        val diff = current.time - past.time
        val diffMinutes = (diff / (60 * 1000)).toInt()
        return "minute".counted(diffMinutes)
    }

    /**
     * Compares the installed version code with the remote num_min_active_build value; the Int is
     * widened to Double, so a build equal to the minimum passes.
     */
    fun isValidVersion() = App.getInstance().getVersionCode() >= RemoteConfigUtil.double(RemoteKey.num_min_active_build)
}
