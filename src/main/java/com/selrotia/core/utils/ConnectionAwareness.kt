/*
 * Reports to one observer lambda whether the device is online, combining a check at start with
 * ongoing system network callbacks. start stores the observer, posts the state from the active
 * network info, then registers either the default-network callback (API 24 and up) or a
 * cellular/Wi-Fi request callback. Each callback event forwards true or false through postStatus.
 * stop unregisters the callback that start created, so it has to come after start.
 */
package com.selrotia.core.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

@SuppressLint("MissingPermission")
class ConnectionAwareness(val context: Context) {
    private var connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateConnection()
        }
    }

    /**
     * Set by start; postStatus calls it, so a callback or broadcast that arrives before start
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var observer: (isConnected: Boolean) -> Unit
    private lateinit var connectivityManagerCallback: ConnectivityManager.NetworkCallback

    // Creates a fresh callback and remembers it so that stop() can unregister it
    private val newConnectivityManagerCallback: ConnectivityManager.NetworkCallback
        get() {
            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    postStatus(true)
                }

                override fun onLost(network: Network) {
                    postStatus(false)
                }
            }
            connectivityManagerCallback = networkCallback
            return networkCallback
        }

    /**
     * Treats a missing active network as offline, so null network info posts false rather than
     * failing.
     */
    private fun updateConnection() {
        val activeNetwork = connectivityManager.activeNetworkInfo
        val isConnected = activeNetwork?.isConnected == true
        postStatus(isConnected)
    }

    @TargetApi(21)
    private fun lollipopNetworkAvailableRequest() {
        val builder = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)

        // Matches networks with either transport; onAvailable and onLost then fire for each
        // matching network, not only for the default one.
        connectivityManager.registerNetworkCallback(builder.build(), newConnectivityManagerCallback)
    }

    private fun postStatus(isConnected: Boolean) {
        observer(isConnected)
    }

    fun start(observer: (isConnected: Boolean) -> Unit) {
        this.observer = observer
        updateConnection()
        // API 24 and up follow only the system default network; older versions fall back to the
        // transport request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(newConnectivityManagerCallback)
        } else {
            lollipopNetworkAvailableRequest()
        }
    }

    fun stop() {
        // Unregisters the callback saved by the last getter call; calling this before start throws
        // because the lateinit field is still unset.
        connectivityManager.unregisterNetworkCallback(connectivityManagerCallback)
    }
}
