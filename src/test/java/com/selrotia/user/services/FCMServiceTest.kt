/*
 * Feeds pushes and new tokens to FCMService by starting it with the intents Firebase uses, then
 * checks the result: a plain push becomes a notification only once POST_NOTIFICATIONS is granted,
 * an order push for the open details screen refreshes it instead, a CONFIG_STATE push queues a
 * remote config fetch, and a newer token replaces the pending token request before reaching the
 * backend after sign-in.
 */
package com.selrotia.user.services

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.selrotia.AppTest
import com.selrotia.core.App
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.network.request.CartRequest
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.core.data.syncing.SyncRequestAction
import com.selrotia.core.data.syncing.SyncRequestStatus
import com.selrotia.core.utils.SharedPrefs
import com.selrotia.user.R
import com.selrotia.user.data.network.Backend
import com.selrotia.user.data.network.dto.OrderDTO
import com.selrotia.user.ui.activities.OrderDetailsActivity
import com.selrotia.user.ui.activities.SplashActivity
import com.selrotia.user.ui.fragments.RateFragment
import com.squareup.moshi.Moshi
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class FCMServiceTest : AppTest() {

    private val app get() = ApplicationProvider.getApplicationContext<App>()

    /**
     * Notifications posted so far, as Robolectric's NotificationManager shadow records them.
     */
    private fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Delivers a push as the Firebase stand-in does: the service started with a MESSAGING_EVENT intent. */
    private fun push(vararg data: Pair<String, String>, title: String? = "Selrotia") {
        val extras = Bundle()
        data.forEach { (key, value) -> extras.putString(key, value) }
        // A null title sends a data-only push; otherwise the body is the title plus "!", checked
        // below as "Lunch deals!".
        title?.let { extras.putString("gcm.notification.title", it); extras.putString("gcm.notification.body", "$it!") }
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").putExtras(extras)
        // create then startCommand delivers the intent as the system would, with flags 0 and start
        // id 1.
        Robolectric.buildService(FCMService::class.java, intent).create().startCommand(0, 1)
    }

    /** Signs in and places an order of the seeded account's cart; the order's JSON as a push carries it. */
    private fun placeOrder(): String {
        signIn()
        // Fills the cart with one of item 103 so createOrder has something to order.
        BaseBackend.getService().createCartItem(CartRequest(103, 1, "")).execute()
        val order = Backend.service.createOrder(null).execute().body()
        // Re-serialised through Moshi's Object adapter, which picks the adapter for the body's
        // runtime class.
        return Moshi.Builder().build().adapter(Any::class.java).toJson(order)
    }

    private fun orderPush(order: String) = push("notification_type" to "order_detail", "order" to order, title = "Order update")

    @Test
    fun aPushIsPostedOnTheAppChannelOnlyWithThePermissionAndOpensTheSplash() {
        push(title = "Lunch deals")
        // Without the permission the push is dropped, not held: after the grant exactly one
        // notification exists.
        assertTrue(notifications().isEmpty())

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        push(title = "Lunch deals")
        val notification = notifications().single()
        assertEquals(app.getString(R.string.default_notification_channel_id), notification.channelId)
        assertEquals("Lunch deals", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Lunch deals!", notification.extras.getString(Notification.EXTRA_TEXT))
        // The tap target is read from the PendingIntent's saved intent.
        val target = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, target.component!!.className)
    }


    @Test
    fun anOrderPushToItsOpenDetailsRefreshesThemInsteadOfNotifying() {
        val order = placeOrder()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The screen is opened from a parsed copy of the same JSON the push carries, so both name
        // one order.
        val opened = OrderDetailsActivity.getIntent(app, OrderDTO.fromJson(order)!!) // as the order history opens it
        val controller = Robolectric.buildActivity(OrderDetailsActivity::class.java, opened).setup()
        val screen = controller.get()
        // Waits for the overlay to be GONE, so the push arrives after the screen has settled.
        waitUntil { screen.findViewById<View>(R.id.viewOverlay).visibility == View.GONE }

        backend.setOrderStatus(backend.latestOrderId()!!, "delivered")
        orderPush(order)
        // The status changed only on the backend, so the delivered view appearing means the screen
        // fetched the order again.
        waitUntil { screen.findViewById<View>(R.id.viewDelivered).visibility == View.VISIBLE }
        assertTrue(notifications().isEmpty())
        // A delivered order also brings up the rating fragment under the tag RateFragment.
        assertNotNull(screen.supportFragmentManager.findFragmentByTag("RateFragment") as RateFragment?)
        controller.pause()
    }


    @Test
    fun aConfigStatePushQueuesARemoteConfigRefreshAndPostsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // It still carries the default title, yet nothing may be posted: the CONFIG_STATE key
        // decides.
        push("CONFIG_STATE" to "1")
        val request = Realm.getDefaultInstance().where(SyncRequest::class.java)
            .equalTo(SyncRequest.COLUMN_ACTION, SyncRequestAction.GET_REMOTE_CONFIGS.toString()).findFirst()
        assertNotNull(request)
        // Served with nobody signed in, as this test never signs in.
        waitUntil { request!!.status == SyncRequestStatus.COMPLETED.toString() }
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun aNewTokenReplacesThePendingTokenSyncRequest() {
        for (token in listOf("fcm-old", "fcm-new")) {
            val intent = Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)
            // Two tokens in a row, each through a fresh service instance.
            Robolectric.buildService(FCMService::class.java, intent).create().startCommand(0, 1)
        }
        val pending = Realm.getDefaultInstance().where(SyncRequest::class.java)
            .equalTo(SyncRequest.COLUMN_STATUS, SyncRequestStatus.PENDING.toString()).findAll()
        // Only the second token's request is left pending: the first was replaced, not queued
        // alongside.
        assertEquals(listOf("fcm-new"), pending.map { it.tokens!!.single().body })

        signIn()
        SyncManager.awake() // as proceedSetup does
        waitUntil { SharedPrefs.fcmToken == "fcm-new" }
        // The backend maps only the newest token to the signed-in account's number; the old one
        // never reached it.
        assertEquals(mapOf("fcm-new" to "+923001234567"), backend.fcmTokens())
    }
}
