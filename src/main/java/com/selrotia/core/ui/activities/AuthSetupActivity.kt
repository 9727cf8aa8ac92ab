/*
 * Abstract activity that completes a login. It stores the auth response in SharedPrefs and tags
 * Crashlytics and Analytics with the mobile number. It also schedules a remote-config fetch,
 * queues an FCM token sync record in Realm and wakes SyncManager. When SyncManager reports
 * completion, the activity finishes if a guest session was upgraded; otherwise it clears the task
 * and opens the subclass's home intent. Subclasses call proceedSetup after authentication.
 */
package com.selrotia.core.ui.activities

import android.content.Intent
import android.os.Handler
import com.selrotia.core.data.local.models.Token
import com.selrotia.core.data.network.dto.UserDTO
import com.selrotia.core.data.network.response.AuthResponse
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.core.data.syncing.SyncRequestStatus
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.SharedPrefs
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import io.realm.Realm

abstract class AuthSetupActivity : BaseActivity(), SyncManager.OnCompletionListener {

    abstract fun getHomeIntent(): Intent

    /**
     * Set from the guest flag before proceedSetup clears it, so onCompleted can tell whether this
     * login replaced a guest session.
     */
    private var initiatedForGuest = false

    /**
     * Pending token-linked requests are deleted and a new Token with a fresh SyncRequest is
     * written, all in the caller's transaction.
     */
    private fun runTokenSyncTransaction(syncRequests: List<SyncRequest>, fcmToken: String, realm: Realm, transactionRealm: Realm) {
        syncRequests.forEach { request -> request.deleteFromRealm() }
        val token = Token()
        token.body = fcmToken
        val syncRequest = SyncRequest()
        token.syncRequests.add(syncRequest)
        realm.copyToRealmOrUpdate(token)
    }

    private fun createTokenSyncRequest() {
        val firebaseMessaging = FirebaseMessaging.getInstance()
        // The token arrives asynchronously; if the task fails, no sync request is queued, and
        // setup carries on without it.
        firebaseMessaging.token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }
            val realm = Realm.getDefaultInstance()
            val tokenRequests = realm.where(SyncRequest::class.java).equalTo("status", SyncRequestStatus.PENDING.toString()).findAll()
                    .filter {
                        !it.tokens.isNullOrEmpty()
                    }
            val fcmToken = task.result
            try {
                realm.executeTransaction { transactionRealm ->
                    runTokenSyncTransaction(tokenRequests, fcmToken, realm, transactionRealm)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                realm.close()
            }
        }
    }

    open fun proceedSetup(authResponse: AuthResponse) {
        initiatedForGuest = SharedPrefs.isGuestLoggedIn
        SharedPrefs.fullName = authResponse.user.fullName
        SharedPrefs.phone = authResponse.user.mobileNumber ?: ""
        SharedPrefs.accessToken = authResponse.accessToken
        SharedPrefs.refreshToken = authResponse.refreshToken
        SharedPrefs.isGuestLoggedIn = false
        SharedPrefs.isLoggedIn = true

        setUserProperties(authResponse.user)

        updateConfigsDelayed()

        createTokenSyncRequest()

        // The listener is registered before SyncManager is woken, and onCompleted unregisters it.
        SyncManager.onCompletionListener = this
        SyncManager.awake()
    }

    private fun setUserProperties(user: UserDTO) {
        FirebaseCrashlytics.getInstance().setCustomKey("mobile_number", user.mobileNumber ?: "")
        FirebaseAnalytics.getInstance(this).setUserProperty("mobile_number", user.mobileNumber)
    }

    private fun updateConfigsDelayed() {
        val handler = Handler()
        val runnable = Runnable { RemoteConfigUtil.fetchRemoteValues() }

        // The fetch runs 2000 ms later on the Looper of the thread that created the Handler.
        handler.postDelayed(runnable, 2000)
    }

    override fun onCompleted() {
        SyncManager.onCompletionListener = null
        hideLoading()
        if (initiatedForGuest) {
            finish()
        } else {
            startActivity(getHomeIntent().apply {
                // CLEAR_TASK with NEW_TASK removes this activity and the rest of its task, so Back
                // cannot return to the login flow.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
        }
    }
}
