// Stand-in for Firebase's app holder (com.google.firebase.FirebaseApp): gives the other
// Firebase stand-ins the running process's Application, which the real SDK gets from its
// FirebaseInitProvider at start-up.
package com.google.firebase

import android.content.Context

object FirebaseApp {
    /** The current process's Application, read each time (under Robolectric every test has its own). */
    val applicationContext: Context
        get() = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Context
}
