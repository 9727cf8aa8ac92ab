/*
 * Base Firebase Messaging service that turns refreshed tokens into pending Realm sync records and
 * routes incoming messages. A new token replaces every pending token-linked SyncRequest with a
 * fresh Token and SyncRequest in one transaction. A data message with a CONFIG_STATE, REBOOT_APP
 * or LOGOUT_APP key triggers a remote-config fetch or the subclass restart or logout hook.
 * Otherwise the subclass builds the notification for a notification payload.
 */
package com.selrotia.core.services

import android.Manifest
import android.app.Notification
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.selrotia.core.data.local.models.Token
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.core.data.syncing.SyncRequestStatus
import com.selrotia.core.utils.RemoteConfigUtil
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.realm.Realm

abstract class BaseFCMService : FirebaseMessagingService() {


    private val TAG = "FCMService"

    /**
     * Called inside executeTransaction, so the deletes and the new token write commit together, or
     * the old pending requests stay if it throws.
     */
    private fun runTokenSyncTransaction(syncRequests: List<SyncRequest>, fcmToken: String, realm: Realm, transactionRealm: Realm) {
        syncRequests.forEach { request -> request.deleteFromRealm() }
        val token = Token()
        token.body = fcmToken
        val syncRequest = SyncRequest()
        token.syncRequests.add(syncRequest)
        realm.copyToRealmOrUpdate(token)
    }

    /**
     * Replaces pending token sync requests with one for the refreshed token.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
        createTokenSyncRequest(token)
    }

    private fun createTokenSyncRequest(fcmToken: String) {
        val realm = Realm.getDefaultInstance()
        // Filtering runs in memory after findAll and keeps only pending requests linked to at
        // least one token.
        val tokenRequests = realm.where(SyncRequest::class.java).equalTo("status", SyncRequestStatus.PENDING.toString()).findAll()
                .filter {
                    !it.tokens.isNullOrEmpty()
                }
        try {
            realm.executeTransaction { transactionRealm ->
                runTokenSyncTransaction(tokenRequests, fcmToken, realm, transactionRealm)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The finally block closes this Realm instance even when the transaction throws.
            realm.close()
        }
    }

    abstract fun restartApp()

    abstract fun logout()

    abstract fun createNotification(remoteMessage: RemoteMessage): Notification?

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            // Checks run in order, so a message with several control keys triggers only the first
            // match, and each match returns before notification handling.
            when {
                remoteMessage.data["CONFIG_STATE"] != null -> {
                    RemoteConfigUtil.fetchRemoteValues()
                    return
                }
                remoteMessage.data["REBOOT_APP"] != null -> {
                    restartApp()
                    return
                }
                remoteMessage.data["LOGOUT_APP"] != null -> {
                    logout()
                    return
                }
            }
        }

        // Reached when the data is empty or has no control key; a null from createNotification
        // means nothing is shown.
        if (remoteMessage.notification != null) {
            val notification = createNotification(remoteMessage)
            notification?.let {
                // Create a NotificationManagerCompat object.
                val notificationManager = NotificationManagerCompat.from(this)
                // Create a unique integer value to use as the notification
                // id.
                val notificationId = System.currentTimeMillis().toInt()
                // Display the notification.
                if (ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Without the POST_NOTIFICATIONS grant the notification is dropped silently.
                    return@let
                }
                // The id is the current millisecond time truncated to Int, so it may be negative,
                // and two posts in the same millisecond share an id, so the second replaces the
                // first.
                notificationManager.notify(notificationId, it)
            }
        }
    }
}
