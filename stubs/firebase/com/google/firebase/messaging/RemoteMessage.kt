// Stand-in for Firebase Cloud Messaging's message (com.google.firebase.messaging.RemoteMessage),
// made from the extras of a started MESSAGING_EVENT intent: "from" is the sender, the
// "gcm.notification.title"/"gcm.notification.body" extras make the notification, and every other
// extra (other than "google."/"gcm." keys) is a data entry.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {

    val from: String?
        get() = bundle.getString("from")

    val data: Map<String, String> by lazy {
        // Non-string extras become data here through toString, while Firebase skips them.
        bundle.keySet()
            .filter { it != "from" && !it.startsWith("google.") && !it.startsWith("gcm.") }
            .mapNotNull { key -> bundle.get(key)?.let { key to it.toString() } }
            .toMap()
    }

    val notification: Notification? by lazy {
        if (bundle.containsKey(TITLE) || bundle.containsKey(BODY)) {
            Notification(bundle.getString(TITLE), bundle.getString(BODY))
        } else null
    }

    class Notification(val title: String?, val body: String?)

    private companion object {
        const val TITLE = "gcm.notification.title"
        const val BODY = "gcm.notification.body"
    }
}
