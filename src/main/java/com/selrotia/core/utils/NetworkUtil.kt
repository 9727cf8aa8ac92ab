/*
 * Checks once, without listening for changes, whether the active network reaches out over Wi-Fi,
 * cellular or Ethernet.
 */
package com.selrotia.core.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.Toast

object NetworkUtil {

    fun isConnected(context: Context): Boolean {

        var connMgr: ConnectivityManager? = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        if (connMgr == null) {
            connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if( connMgr != null) {
                Toast.makeText(context, "double init", Toast.LENGTH_SHORT).show()
            }
        }

        // need API 23
        var result = false
        // result stays false when there is no manager, no active network or no capabilities, and
        // for a network with none of these three transports.
        connMgr?.run {
            getNetworkCapabilities(activeNetwork)?.run {
                result = when {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    else -> false
                }
            }
        }

        return result
    }
}
