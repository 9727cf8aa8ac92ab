// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig),
// whose values come from Google's servers. Here there is no server: the values are the defaults.
// - setDefaultsAsync(xmlResId) replaces the defaults with the entries of a
//   <defaultsMap><entry><key/><value/></entry></defaultsMap> XML resource (as Firebase does).
// - setDefaultsAsync(Map) MERGES its entries over the current defaults (Firebase would replace
//   them): tests use it after the app has loaded its XML defaults to point the app at the stub
//   backend (url_base, url_google_maps_api, url_tracking_socket).
// - fetchAndActivate() completes successfully with nothing fetched (result false).
// - getters return the default, or the type's zero value when the key is absent, like Firebase.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {

    private val defaults = mutableMapOf<String, String>()
    var configSettings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val entries = mutableMapOf<String, String>()
        val parser = FirebaseApp.applicationContext.resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        var value: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text
                    "value" -> value = parser.text
                }
                XmlPullParser.END_TAG -> {
                    if (parser.name == "entry" && key != null) entries[key] = value ?: ""
                    if (parser.name == "entry") { key = null; value = null }
                    tag = null
                }
            }
        }
        parser.close()
        synchronized(defaults) {
            defaults.clear()
            defaults.putAll(entries)
        }
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(defaultsMap: Map<String, Any>): Task<Void> {
        synchronized(defaults) {
            defaultsMap.forEach { (k, v) -> defaults[k] = v.toString() }
        }
        return Tasks.forResult(null)
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        configSettings = settings
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    private fun value(key: String): String? = synchronized(defaults) { defaults[key] }

    fun getString(key: String): String = value(key) ?: ""

    fun getBoolean(key: String): Boolean = value(key)?.lowercase() in TRUE_VALUES

    fun getDouble(key: String): Double = value(key)?.trim()?.toDoubleOrNull() ?: 0.0

    companion object {
        private val TRUE_VALUES = setOf("1", "true", "t", "yes", "y", "on")
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
