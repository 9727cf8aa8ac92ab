/*
 * Runs a queue of SyncRequest rows stored in Realm, serving one request at a time by handing it to
 * a matching service and recording the outcome as a status change. awake loads every request that
 * is not COMPLETED or REJECTED, ordered by updatedDate. A change listener on those live results
 * calls forwardSyncRequests again whenever the queue changes, so each status write from onComplete
 * or onFail moves the queue on to the next request. Connectivity callbacks detach that listener
 * when the network is lost and reattach it and forward again when it returns. init must run before
 * awake or sleep because it sets connectionAwareness.
 */
package com.selrotia.core.data.syncing

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.selrotia.core.App
import com.selrotia.core.data.AddressService
import com.selrotia.core.data.CartService
import com.selrotia.core.data.TokenService
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.utils.ConnectionAwareness
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.SharedPrefs
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import io.sentry.android.core.SentryLogcatAdapter
import java.net.SocketTimeoutException
import java.util.Calendar

@SuppressLint("StaticFieldLeak")
object SyncManager : OnRequestCompleteListener {

    interface OnCompletionListener {
        fun onCompleted()
    }

    /**
     * Set while a request is with a service and no outcome has arrived; forwardSyncRequests starts
     * nothing new while it is true.
     */
    var isServing = false
    var onCompletionListener: OnCompletionListener? = null
    private lateinit var realm: Realm
    private lateinit var connectionAwareness: ConnectionAwareness
    private var syncRequests: RealmResults<SyncRequest>? = null
    /**
     * The request last handed to a service; onComplete and onFail apply their outcome to it.
     */
    private var currentRequest: SyncRequest? = null

    /**
     * Managed Realm objects may only be changed inside a transaction, so the write runs on the
     * shared realm; any exception is printed and the status stays as it was.
     */
    private fun changeRequestStatus(syncRequest: SyncRequest, status: String) {
        try {
            realm.executeTransaction { changeRequestStatusTransaction(status, syncRequest, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun completeSyncResult(syncRequest: SyncRequest) {
        isServing = false
        changeRequestStatus(syncRequest, SyncRequestStatus.COMPLETED.toString())
    }

    private fun failSyncResult(syncRequest: SyncRequest, apiError: ApiError?) {
        isServing = false
        // Only a socket timeout earns a retry: starting at retryCount 0, two timeouts give FAILED
        // with counts 1 and 2, and the third finds 2, not below 2, and rejects it. FAILED rows
        // stay in the loaded results and are served again.
        if (apiError?.exception is SocketTimeoutException && syncRequest.retryCount < 2) {
            changeRequestStatus(syncRequest, SyncRequestStatus.FAILED.toString())
        } else {
            changeRequestStatus(syncRequest, SyncRequestStatus.REJECTED.toString())
        }
    }

    private fun loadSyncRequests() {
        try {
            // Stored as live results so that the listener attached next fires on later inserts and
            // status changes; the head is served first, then the listener is attached.
            syncRequests = realm
                .where(SyncRequest::class.java)
                .notEqualTo(SyncRequest.COLUMN_STATUS, SyncRequestStatus.COMPLETED.toString())
                .notEqualTo(SyncRequest.COLUMN_STATUS, SyncRequestStatus.REJECTED.toString())
                .sort(SyncRequest.COLUMN_UPDATED_DATE, Sort.ASCENDING)
                .findAll()
            forwardSyncRequests()
            startDetectingChanges()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startDetectingNetworkStateChanges() {
        connectionAwareness.start { isAvailable ->
            Handler(Looper.getMainLooper()).post {
                if (isAvailable) {
                    startDetectingChanges()
                    forwardSyncRequests()
                } else {
                    stopDetectingChanges()
                }
            }
        }
    }

    /**
     * Returns false for REJECTED, SERVING or COMPLETED and logs each case; PENDING and FAILED
     * pass.
     */
    private fun validateCandidateRequest(syncRequest: SyncRequest): Boolean {
        if (syncRequest.status == SyncRequestStatus.REJECTED.toString()) {
            SentryLogcatAdapter.e("SyncManager", "SyncManager::validateCandidateRequest: Rejected sync request is not a candidate for serving")
            return false
        }
        if (syncRequest.status == SyncRequestStatus.SERVING.toString()) {
            SentryLogcatAdapter.e("SyncManager", "SyncManager::validateCandidateRequest: Serving sync request is not a candidate for serving")
            return false
        }
        if (syncRequest.status == SyncRequestStatus.COMPLETED.toString()) {
            SentryLogcatAdapter.e("SyncManager", "SyncManager::validateCandidateRequest: Completed sync request is not a candidate for serving")
            return false
        }

        return true
    }

    internal fun forwardSyncRequests() {
        // Nothing is served until loadSyncRequests has stored the results.
        if (syncRequests == null) {
            return
        }
        syncRequests?.let {
            if (isServing) {
                return
            }

            if (it.isEmpty()) {
                // notify the compatible component
                // with the finished status of sync operation
                onCompletionListener?.onCompleted()
                return
            }

            // Checked after the empty case, so completion is reported even when offline; when
            // offline, requests stay queued until the network callback forwards again.
            if (!NetworkUtil.isConnected(App.getInstance())) {
                return
            }

            // sortedBy is stable and orders false before true, so unauthenticated requests come
            // first, each group keeping the updatedDate order of the query.
            val sortedRequests = it.sortedBy { request -> request.isAuthenticated }

            val request = sortedRequests.first()
            // The head is authenticated only when every remaining request is, so with no login
            // nothing is served until a later forward.
            if (request.isAuthenticated && !SharedPrefs.isLoggedIn) {
                return
            }
            // Set before the status write, so a forward that arrives through the change listener
            // while this request is in flight returns early.
            isServing = true
            validateCandidateRequest(request)
            changeRequestStatus(request, SyncRequestStatus.SERVING.toString())
            currentRequest = request
            // The first match wins: linked tokens come before any action, then the remote config
            // action, then addresses or the address fetch action, then cart items or the cart
            // fetch action; each handler reports back through this object.
            when {
                request.tokens!!.isNotEmpty() -> {
                    TokenService.serveRequest(request, this)
                    return
                }
                request.action == SyncRequestAction.GET_REMOTE_CONFIGS.toString() -> {
                    RemoteConfigUtil.fetchRemoteValues(this)
                    return
                }
                request.addresses!!.isNotEmpty() || request.action == SyncRequestAction.FETCH_ADDRESSES.toString() -> {
                    AddressService.serveRequest(request, this)
                    return
                }
                request.cartItems!!.isNotEmpty() || request.action == SyncRequestAction.FETCH_CART.toString() -> {
                    CartService.serveRequest(request, this)
                    return
                }
                else -> {
                    // No handler fits, for example NO_ACTION or SELECTED with no linked rows;
                    // rejecting the request removes it from the results, and the listener then
                    // forwards the next one.
                    isServing = false
                    changeRequestStatus(request, SyncRequestStatus.REJECTED.toString())
                }
            }
        }
    }

    internal fun stopDetectingChanges() {
        syncRequests?.removeAllChangeListeners()
    }

    internal fun startDetectingChanges() {
        // Removing first leaves at most one listener, since both loadSyncRequests and the network
        // callback call this.
        stopDetectingChanges()
        syncRequests?.addChangeListener { _ -> forwardSyncRequests() }
    }

    fun init(context: Context) {
        connectionAwareness = ConnectionAwareness(context)
        awake()
    }

    fun awake() {
        realm = Realm.getDefaultInstance()
        loadSyncRequests()
        startDetectingNetworkStateChanges()
    }

    fun sleep() {
        stopDetectingChanges()
        // Needs init to have run, or the lateinit connectionAwareness access throws.
        connectionAwareness.stop()
    }

    /*
    *   Checks if a request with the same action already exists in the queue.
    *   If not, then it enqueues the specific request into the queue.
    * */
    fun createSingleRequest(action: SyncRequestAction, authenticated: Boolean = true) {
        // Uses its own Realm instance, closed in finally, apart from the manager's shared one.
        val singleRequestRealm = Realm.getDefaultInstance()
        try {
            // The query ignores status, so once any request with this action exists, even a
            // COMPLETED or REJECTED one, no new request is added.
            val request = singleRequestRealm
                .where(SyncRequest::class.java)
                .equalTo(SyncRequest.COLUMN_ACTION, action.toString())
                .findFirst()
            if (request == null) {
                singleRequestRealm
                    .executeTransaction { createSingleRequestTransaction(action, authenticated, singleRequestRealm, it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            singleRequestRealm.close()
        }
    }

    /*
    *   Checks if there is an unresolved same fetch request exist in the queue.
    *   If not, then it enqueues the specific request into the queue.
    * */
    fun createFetchRequest(action: SyncRequestAction, authenticated: Boolean = true) {
        val fetchRequestRealm = Realm.getDefaultInstance()
        try {
            // Only a PENDING or SERVING request counts as a duplicate; finished or failed ones let
            // a new request be created.
            val request = fetchRequestRealm
                .where(SyncRequest::class.java)
                .equalTo(SyncRequest.COLUMN_ACTION, action.toString())
                .beginGroup()
                .equalTo(SyncRequest.COLUMN_STATUS, SyncRequestStatus.PENDING.toString())
                .or()
                .equalTo(SyncRequest.COLUMN_STATUS, SyncRequestStatus.SERVING.toString())
                .endGroup()
                .findFirst()
            fetchRequestRealm
                .executeTransaction { createFetchRequestTransaction(request, action, authenticated, fetchRequestRealm, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            fetchRequestRealm.close()
        }
    }

    /**
     * Returns the first PENDING or SERVING request with this action, or null when there is none or
     * the query throws.
     */
    fun getActiveFetchRequest(action: SyncRequestAction): SyncRequest? {
        val fetchRequestRealm = Realm.getDefaultInstance()
        try {
            return fetchRequestRealm
                .where(SyncRequest::class.java)
                .equalTo(SyncRequest.COLUMN_ACTION, action.toString())
                .beginGroup()
                .equalTo(SyncRequest.COLUMN_STATUS, SyncRequestStatus.PENDING.toString())
                .or()
                .equalTo(SyncRequest.COLUMN_STATUS, SyncRequestStatus.SERVING.toString())
                .endGroup()
                .findFirst()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            fetchRequestRealm.close()
        }
        return null
    }

    private fun changeRequestStatusTransaction(status: String, syncRequest: SyncRequest, realm: Realm) {
        syncRequest.let {
            // a request moving to the failed state counts as one more retry
            if (status == SyncRequestStatus.FAILED.toString()) {
                it.retryCount += 1
            }
            it.status = status
        }
    }

    private fun createSingleRequestTransaction(
        action: SyncRequestAction,
        isAuthenticated: Boolean,
        singleRequestRealm: Realm,
        realm: Realm
    ) {
        val newRequest = SyncRequest()
        newRequest.action = action.toString()
        newRequest.isAuthenticated = isAuthenticated
        singleRequestRealm.copyToRealmOrUpdate(newRequest)
    }

    private fun createFetchRequestTransaction(
        request: SyncRequest?,
        action: SyncRequestAction,
        isAuthenticated: Boolean,
        fetchRequestRealm: Realm,
        realm: Realm
    ) {
        if (request == null) {
            val newRequest = SyncRequest()
            newRequest.action = action.toString()
            newRequest.isAuthenticated = isAuthenticated
            fetchRequestRealm.copyToRealmOrUpdate(newRequest)
        } else {
            // this request will stays at the bottom of the queue
            // enabling us to send other priority requests first.
            request.updatedDate = Calendar.getInstance().time
        }
    }

    /**
     * Called by the service handling currentRequest; the status write then fires the results
     * listener, which forwards the next request.
     */
    override fun onComplete() {
        currentRequest?.let { completeSyncResult(it) }
    }

    override fun onFail(apiError: ApiError?) {
        currentRequest?.let { failSyncResult(it, apiError) }
    }

}
