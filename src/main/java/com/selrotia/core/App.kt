/*
 * Sets up the application at process start: it publishes itself as the singleton, subscribes to a
 * push topic, configures the default Realm, starts SyncManager and remote config, and registers
 * the notification channel. Sentry app-start timing calls bracket these steps. Subclasses supply
 * getVersionCode.
 */
package com.selrotia.core

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.selrotia.core.data.local.LibraryModule
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.utils.RemoteConfigUtil
import com.google.firebase.messaging.FirebaseMessaging
import io.realm.Realm
import io.realm.RealmConfiguration
import io.sentry.android.core.performance.AppStartMetrics

abstract class App : Application() {
    abstract fun getVersionCode(): Int

    override fun onCreate() {
        // Runs before super.onCreate and is paired with onApplicationPostCreate at the end, so the
        // measured interval covers all of the setup.
        AppStartMetrics.onApplicationCreate(this)
        super.onCreate()
        // Set before the other init steps so getInstance works while they run; calling getInstance
        // before onCreate throws UninitializedPropertyAccessException.
        instance = this
        subscribeFirebaseTopic()
        // The default Realm configuration is in place before SyncManager.init and remote config
        // run.
        initRealm()
        SyncManager.init(this)
        RemoteConfigUtil.configure()
        createNotificationChannel()
        AppStartMetrics.onApplicationPostCreate(this)
    }

    private fun createNotificationChannel() {
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName: String = getString(R.string.default_notification_channel_name)
            val channelId: String = getString(R.string.default_notification_channel_id)
            val importance: Int = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, channelName, importance).apply {
                this.setShowBadge(true)
            }

            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager!!.createNotificationChannel(channel)
        }
    }

    private fun initRealm() {
        Realm.init(this)

        val fileName = "default.realm"
        // deleteRealmIfMigrationNeeded replaces a migration, so changing this version or the
        // models wipes the local database on the next start.
        val schemaVersion = 1L
        val config: RealmConfiguration = RealmConfiguration.Builder()
            .name(fileName)
            .schemaVersion(schemaVersion)
            .allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true)
            .modules(LibraryModule(), Realm.getDefaultModule())
            .deleteRealmIfMigrationNeeded()
            .build()

        Realm.setDefaultConfiguration(config)
    }

    private fun subscribeFirebaseTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC")
    }

    companion object {
        private lateinit var instance: App

        fun getInstance(): App {
            return instance
        }
    }
}
