/*
 * Wraps Firebase Remote Config. Values are read by RemoteKey name through typed getters, with
 * defaults from a bundled XML resource that configure installs. The fetchRemoteValues overload
 * without arguments hands the work to SyncManager. The listener overload forces an immediate fetch
 * and activation, reports to the listener, then publishes the outcome on loadingResult.
 */
package com.selrotia.core.utils

import android.content.Context
import android.graphics.Color
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.selrotia.core.R
import com.selrotia.core.data.syncing.OnRequestCompleteListener
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequestAction
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import io.sentry.android.core.SentryLogcatAdapter

object RemoteConfigUtil {

    /**
     * Holds true or false after each listener-based fetch and stays empty until the first fetch
     * completes.
     */
    val loadingResult = MutableLiveData<Boolean>()
    
    private fun setDefaultValues(){
        Firebase.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    fun bool(key: RemoteKey) = Firebase.remoteConfig.getBoolean(key.name)

    /**
     * Falls back in three steps: an empty or malformed remote string makes parseColor throw, so a
     * colour resource named exactly like the key is tried next, then black.
     */
    fun color(context: Context, key: RemoteKey): Int {
        var colorCode: Int
        try {
            // 1) HEX code in Firebase
            colorCode = Color.parseColor(string(key))
        } catch (e: Exception) {
            // 2) color defined in res
            colorCode = context.resources.getIdentifier(
                key.name,
                "color",
                context.applicationInfo.packageName
            ).run {
                if (this != 0) context.getColor(this) else {
                    // 3) default
                    Color.parseColor("#000000")
                }
            }
        }
        return colorCode
    }

    fun configure(){
        setDefaultValues()
    }

    fun double(key: RemoteKey) = Firebase.remoteConfig.getDouble(key.name)

    fun fetchRemoteValues(){
        SyncManager.createFetchRequest(SyncRequestAction.GET_REMOTE_CONFIGS, false)
    }

    /**
     * Turns the two-character sequence of backslash and n stored in the config into real line
     * breaks.
     */
    fun string(key: RemoteKey) = Firebase.remoteConfig.getString(key.name).replace("\\n","\n")

    fun fetchRemoteValues(resultListener: OnRequestCompleteListener) {
        val configSettings = remoteConfigSettings {
            // A zero minimum interval makes every call go to the server instead of reusing cached
            // values.
            minimumFetchIntervalInSeconds = 0
            fetchTimeoutInSeconds = 60
        }
        Firebase.remoteConfig.setConfigSettingsAsync(configSettings)

        Firebase.remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("RemoteConfigUtil", "fetchRemoteValues::Retrieved values from the cloud!")
                    // The listener is told before loadingResult changes, so onComplete runs ahead
                    // of LiveData observers.
                    resultListener.onComplete()
                    loadingResult.value = true
                } else {
                    task.exception?.printStackTrace()
                    SentryLogcatAdapter.e("RemoteConfigUtil", "fetchRemoteValues::Uh-oh. Got an error fetching remote values")
                    resultListener.onFail()
                    loadingResult.value = false
                }
            }
    }

}
