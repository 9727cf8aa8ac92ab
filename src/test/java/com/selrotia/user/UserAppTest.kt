/*
 * Checks what starting UserApp sets up: remote config defaults giving a 2-second splash, a
 * high-importance notification channel under the app's own id and name, a subscription to the
 * PUSH_RC topic and an initialised Places client.
 */
package com.selrotia.user

import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.google.android.libraries.places.api.Places
import com.google.firebase.messaging.FirebaseMessaging
import com.selrotia.AppTest
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UserAppTest : AppTest() {

    @Test
    fun appStartLoadsConfigDefaultsAndPreparesChannelTopicAndPlaces() {
        val app = ApplicationProvider.getApplicationContext<UserApp>()
        // With a delta of 0.0 the configured value must be exactly 2.0.
        assertEquals(2.0, RemoteConfigUtil.double(RemoteKey.num_splash_seconds), 0.0)
        val channel = app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel(app.getString(R.string.default_notification_channel_id))
        assertEquals(app.getString(R.string.default_notification_channel_name), channel.name)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        assertTrue("PUSH_RC" in FirebaseMessaging.getInstance().topics)
        assertTrue(Places.isInitialized())
    }
}
