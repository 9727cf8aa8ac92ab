/*
 * Persists session, identity, token, tracking and location values in one private preferences file
 * named PREFS, taken from the application instance. Each property reads with a default and writes
 * through its own editor, so each setter is a separate synchronous commit. Keys are the PrefKey
 * constant names, and deleteAll wipes the whole file at once.
 */
package com.selrotia.core.utils

import android.content.Context

import com.selrotia.core.App
import com.selrotia.core.utils.SharedPrefs.PrefKey.ACCESS_TOKEN
import com.selrotia.core.utils.SharedPrefs.PrefKey.FCM_TOKEN
import com.selrotia.core.utils.SharedPrefs.PrefKey.FULL_NAME
import com.selrotia.core.utils.SharedPrefs.PrefKey.IS_GUEST_LOGGED_IN
import com.selrotia.core.utils.SharedPrefs.PrefKey.IS_LOGGED_IN
import com.selrotia.core.utils.SharedPrefs.PrefKey.LAT
import com.selrotia.core.utils.SharedPrefs.PrefKey.LNG
import com.selrotia.core.utils.SharedPrefs.PrefKey.PHONE
import com.selrotia.core.utils.SharedPrefs.PrefKey.REFRESH_TOKEN
import com.selrotia.core.utils.SharedPrefs.PrefKey.TRACKING_ORDER_ID
import com.selrotia.core.utils.SharedPrefs.PrefKey.TRACKING_TOKEN
import com.selrotia.core.utils.SharedPrefs.PrefKey.USER_NAME

object SharedPrefs {
    /**
     * Resolved once, when the object is first touched, so App.getInstance() must already return a
     * live application by then.
     */
    private val sharedPreferences = App.getInstance().getSharedPreferences("PREFS", Context.MODE_PRIVATE)

    /**
     * Each constant's name, via toString(), is the stored key, so renaming a constant orphans
     * values already saved under the old name.
     */
    enum class PrefKey {
        IS_LOGGED_IN,
        IS_GUEST_LOGGED_IN,
        USER_NAME,
        FULL_NAME,
        PHONE,
        ACCESS_TOKEN,
        TRACKING_TOKEN,
        REFRESH_TOKEN,
        FCM_TOKEN,
        TRACKING_ORDER_ID,
        LAT,
        LNG
    }

    /**
     * Reads false when never written or after deleteAll.
     */
    var isLoggedIn: Boolean
        get() = sharedPreferences.getBoolean(IS_LOGGED_IN.toString(), false)
        set(isLoggedIn) {
            val editor = sharedPreferences.edit()
            editor.putBoolean(IS_LOGGED_IN.toString(), isLoggedIn)
            // commit() blocks until the value is written to disk, so calling this on the main
            // thread waits on file I/O.
            editor.commit()
        }
    var isGuestLoggedIn: Boolean
        get() = sharedPreferences.getBoolean(IS_GUEST_LOGGED_IN.toString(), false)
        set(isGuestLoggedIn) {
            val editor = sharedPreferences.edit()
            editor.putBoolean(IS_GUEST_LOGGED_IN.toString(), isGuestLoggedIn)
            editor.commit()
        }

    /**
     * Passing null removes the key, after which userName reads back as an empty string.
     */
    fun setUserName(value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString(USER_NAME.toString(), value)
        editor.commit()
    }

    /**
     * Read-only here; its only writer is setUserName. Both a missing key and a removed one read as
     * an empty string.
     */
    val userName: String
        get() = sharedPreferences.getString(USER_NAME.toString(), "") ?: ""

    /**
     * An empty string means no token is stored; callers never see null.
     */
    var accessToken: String
        get() = sharedPreferences.getString(ACCESS_TOKEN.toString(), "") ?: ""
        set(value) {
            val editor = sharedPreferences.edit()
            editor.putString(ACCESS_TOKEN.toString(), value)
            editor.commit()
        }

    var trackingToken: String
        get() = sharedPreferences.getString(TRACKING_TOKEN.toString(), "") ?: ""
        set(value) {
            val editor = sharedPreferences.edit()
            editor.putString(TRACKING_TOKEN.toString(), value)
            editor.commit()
        }
    
    var refreshToken: String
        get() = sharedPreferences.getString(REFRESH_TOKEN.toString(), "") ?: ""
        set(value) {
            val editor = sharedPreferences.edit()
            editor.putString(REFRESH_TOKEN.toString(), value)
            editor.commit()
        }

    var fcmToken: String
        get() = sharedPreferences.getString(FCM_TOKEN.toString(), "") ?: ""
        set(value) {
            val editor = sharedPreferences.edit()
            editor.putString(FCM_TOKEN.toString(), value)
            editor.commit()
        }
    var trackingOrderId: String
        get() = sharedPreferences.getString(TRACKING_ORDER_ID.toString(), "") ?: ""
        set(value) {
            val editor = sharedPreferences.edit()
            editor.putString(TRACKING_ORDER_ID.toString(), value)
            editor.commit()
        }
    
    /**
     * Removes every key in the file, not only the session keys, so the FCM token and saved
     * location go too; both booleans then read false and all strings read empty.
     */
    fun deleteAll() {
        val editor = sharedPreferences.edit()
        editor.clear()
        editor.commit()
    }

    var fullName: String
        get() = sharedPreferences.getString(FULL_NAME.toString(), "") ?: ""
        set(value) {
            val editor = sharedPreferences.edit()
            editor.putString(FULL_NAME.toString(), value)
            editor.commit()
        }
    /**
     * Coordinates are kept as text, so callers parse and format them; an unset value is an empty
     * string, not zero.
     */
    var lat: String
        get() = sharedPreferences.getString(LAT.toString(), "") ?: ""
        set(value) {
            val editor = sharedPreferences.edit()
            editor.putString(LAT.toString(), value)
            editor.commit()
        }
    var lng: String
        get() = sharedPreferences.getString(LNG.toString(), "") ?: ""
        set(value) {
            val editor = sharedPreferences.edit()
            editor.putString(LNG.toString(), value)
            editor.commit()
        }
    var phone: String
        get() = sharedPreferences.getString(PHONE.toString(), "") ?: ""
        set(value) {
            val editor = sharedPreferences.edit()
            editor.putString(PHONE.toString(), value)
            editor.commit()
        }
}
