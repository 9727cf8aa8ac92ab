// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which
// reports to Google's servers: here it keeps the user properties it is given.
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {
    val userProperties = mutableMapOf<String, String?>()

    fun setUserProperty(name: String, value: String?) {
        // A null value is kept here as a null entry, while Firebase Analytics removes the user
        // property.
        userProperties[name] = value
    }

    companion object {
        private val shared by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = shared
    }
}
