/*
 * Exercises the Realm-backed queue SyncManager serves: which requests run before sign-in, how a
 * request moves from PENDING through SERVING to COMPLETED, FAILED or REJECTED, how repeated fetch
 * requests are merged and reordered, and how the queue waits offline and reports when it is empty.
 * Requests are read back as managed Realm objects, so their status can be polled while the manager
 * updates them.
 */
package com.selrotia.core.data.syncing

import android.net.ConnectivityManager
import android.os.Looper
import com.selrotia.AppTest
import com.selrotia.core.App
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.local.models.Token
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.syncing.SyncRequestAction.FETCH_ADDRESSES
import com.selrotia.core.data.syncing.SyncRequestAction.FETCH_CART
import com.selrotia.core.data.syncing.SyncRequestAction.GET_REMOTE_CONFIGS
import com.selrotia.core.data.syncing.SyncRequestStatus.COMPLETED
import com.selrotia.core.data.syncing.SyncRequestStatus.FAILED
import com.selrotia.core.data.syncing.SyncRequestStatus.PENDING
import com.selrotia.core.data.syncing.SyncRequestStatus.REJECTED
import com.selrotia.core.data.syncing.SyncRequestStatus.SERVING
import io.realm.Realm
import java.net.SocketTimeoutException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SyncManagerTest : AppTest() {

    private val realm get() = Realm.getDefaultInstance()

    /**
     * Status is stored as the enum's string; first throws if a stored value matches no constant.
     */
    private val SyncRequest.state get() = SyncRequestStatus.values().first { it.toString() == status }

    /**
     * Takes the first request with that action and throws a NullPointerException if there is none.
     */
    private fun request(action: SyncRequestAction) =
        realm.where(SyncRequest::class.java).equalTo(SyncRequest.COLUMN_ACTION, action.toString()).findFirst()!!

    /** A new address with its CREATED request, saved as ConfirmAddressFragment saves it. */
    private fun saveAddress(label: String): SyncRequest {
        val address = Address()
        address.setLabel(label)
        address.setAddress("Gulberg III, Lahore")
        address.setInstructions("")
        address.setLat(31.512)
        address.setLng(74.344)
        // The request is attached before the copy, so one transaction stores address and request
        // together.
        address.getSyncRequests().add(SyncRequest().apply { type = SyncRequestType.CREATED.toString() })
        lateinit var saved: Address
        realm.executeTransaction { saved = it.copyToRealmOrUpdate(address) }
        // Read from the managed copy, not the unmanaged address, so later state reads see the
        // manager's writes.
        return saved.getSyncRequests().first()
    }

    @Test
    fun requestsNotNeedingSignInGoFirstAndTheOthersWaitForSignIn() {
        SyncManager.createFetchRequest(FETCH_ADDRESSES)
        // The sleep makes the second request clearly newer than the first.
        Thread.sleep(5)
        SyncManager.createFetchRequest(GET_REMOTE_CONFIGS, false)

        waitUntil { request(GET_REMOTE_CONFIGS).state == COMPLETED }
        // Signed out, only the request queued with false was served; FETCH_ADDRESSES still waits
        // though it came first.
        assertEquals(PENDING, request(FETCH_ADDRESSES).state)

        signIn()
        SyncManager.awake() // as proceedSetup does
        waitUntil { request(FETCH_ADDRESSES).state == COMPLETED }
    }

    @Test
    fun aRequestCompletesOnSuccessIsRetriedAfterTimeOutsAndIsRejectedOtherwise() {
        signIn()
        idle()
        val created = saveAddress("Home")
        assertEquals(PENDING, created.state)
        // Runs just the task that reports the commit to the queue, so SERVING can be seen before
        // the call returns.
        shadowOf(Looper.getMainLooper()).runOneTask() // the queue hears of the commit
        assertEquals(SERVING, created.state)
        waitUntil { created.state == COMPLETED }

        // TokenService leaves a token request of another type than CREATED unanswered, like a call still
        // waiting on the network: the time-outs are reported as ResponseParser.onFailure reports them.
        val token = Token()
        token.body = "fcm-token"
        token.syncRequests.add(SyncRequest().apply { type = SyncRequestType.UPDATED.toString() })
        lateinit var timingOut: SyncRequest
        realm.executeTransaction { timingOut = it.copyToRealmOrUpdate(token).syncRequests.first() }
        // Three reported time-outs: the first two leave it FAILED and it is served again, the
        // third rejects it, so retryCount stops at 2.
        for (timeOut in 1..3) {
            waitUntil { timingOut.state == SERVING }
            SyncManager.onFail(ApiError("timeout", 0, null, SocketTimeoutException()))
            assertEquals(if (timeOut < 3) FAILED else REJECTED, timingOut.state)
        }
        // Running queued work after the rejection must not bring the request back.
        idle()
        assertEquals(REJECTED, timingOut.state)
        assertEquals(2, timingOut.retryCount)

        backend.forbidNextRequest()
        val refused = saveAddress("Work")
        waitUntil { refused.state == REJECTED }
        // A forbidden answer rejects on the first attempt, with no retry counted.
        assertEquals(0, refused.retryCount)
    }

    @Test
    fun createFetchRequestKeepsOneRequestForAPendingActionAndMovesItToTheBack() {
        SyncManager.createFetchRequest(FETCH_CART)
        Thread.sleep(5)
        SyncManager.createFetchRequest(FETCH_ADDRESSES)
        Thread.sleep(5)
        SyncManager.createFetchRequest(FETCH_CART)

        val requests = realm.where(SyncRequest::class.java)
            .equalTo(SyncRequest.COLUMN_ACTION, FETCH_CART.toString())
            .findAll()
        // The second FETCH_CART was merged into the first instead of added.
        assertEquals(1, requests.size)
        signIn()
        SyncManager.awake()
        // Though FETCH_CART was queued first, asking again moved it behind FETCH_ADDRESSES, so
        // that one is served first.
        assertEquals(SERVING, request(FETCH_ADDRESSES).state)
        assertEquals(PENDING, request(FETCH_CART).state)
    }

    @Test
    fun theQueueResumesWhenTheNetworkComesBackAndTellsWhenItIsEmpty() {
        val connectivity = App.getInstance().getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        val callbacks = shadowOf(connectivity).networkCallbacks
        shadowOf(connectivity).setDefaultNetworkActive(false)
        // The loss is reported by hand to every callback the app registered, as the platform
        // would.
        callbacks.forEach { it.onLost(network) }
        idle()
        SyncManager.createFetchRequest(GET_REMOTE_CONFIGS, false)
        idle()
        // Offline, even a request that needs no sign-in stays PENDING.
        assertEquals(PENDING, request(GET_REMOTE_CONFIGS).state)

        val queueSizes = mutableListOf<Int>()
        SyncManager.onCompletionListener = object : SyncManager.OnCompletionListener {
            override fun onCompleted() {
                // Counts requests neither COMPLETED nor REJECTED at the moment the listener fires.
                queueSizes += realm.where(SyncRequest::class.java).notEqualTo(SyncRequest.COLUMN_STATUS, COMPLETED.toString())
                    .notEqualTo(SyncRequest.COLUMN_STATUS, REJECTED.toString()).findAll().size
            }
        }
        shadowOf(connectivity).setDefaultNetworkActive(true)
        callbacks.forEach { it.onAvailable(network) }
        waitUntil { queueSizes.isNotEmpty() }
        assertEquals(COMPLETED, request(GET_REMOTE_CONFIGS).state)
        // One call seeing an empty queue: the request had finished before the listener was told.
        assertEquals(listOf(0), queueSizes)
    }
}
