/*
 * Builds the system notification for an incoming Firebase message. If a message is typed
 * "order_detail" and its order parses, the order is first broadcast locally under the action
 * "OrderChanged". The message may then get no notification at all; otherwise it opens
 * OrderDetailsActivity. Every other message opens SplashActivity. The title and body come from the
 * message's notification payload.
 */
package com.selrotia.user.services

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selrotia.core.services.BaseFCMService
import com.selrotia.user.R
import com.selrotia.user.data.network.dto.OrderDTO
import com.selrotia.user.ui.activities.OrderDetailsActivity
import com.selrotia.user.ui.activities.SplashActivity
import com.google.firebase.messaging.RemoteMessage

class FCMService : BaseFCMService() {
    override fun createNotification(remoteMessage: RemoteMessage): Notification? {
        var intent = Intent(this, SplashActivity::class.java)

        if (remoteMessage.data.containsKey("notification_type")) {
            val type = remoteMessage.data["notification_type"]
            if (type == "order_detail") {
                // A missing "order" entry is parsed as an empty string. If parsing gives null, the
                // splash intent is kept.
                val order = OrderDTO.fromJson(remoteMessage.data["order"] ?: "")
                order?.let {
                    // The broadcast is sent before the suppression check, so listeners hear of the
                    // change even when no notification is shown.
                    val orderChangedIntent = Intent("OrderChanged")
                    orderChangedIntent.putExtra("order", remoteMessage.data["order"])
                    LocalBroadcastManager.getInstance(this).sendBroadcast(orderChangedIntent)

                    // Returning null means no notification is built for this message.
                    if (!OrderDetailsActivity.canShowNotification(it.orderId)) {
                        return null
                    }
                    intent = Intent(this, OrderDetailsActivity::class.java)
                    intent.putExtra("order", remoteMessage.data["order"])
                }
            }
        }

        // If the target activity is already in the task, the activities above it are cleared.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // This throws for a data-only message, because such a message has no notification payload.
        val notification = remoteMessage.notification!!
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Android 12 and later need an explicit mutability flag. The request code is the current
        // time cut down to an Int, so notifications usually get separate PendingIntents. Without
        // that, FLAG_UPDATE_CURRENT would overwrite the extras of an earlier one.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(notification.title))
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        return notificationBuilder.build()
    }

    override fun logout() {
    }

    override fun restartApp() {
    }
}
