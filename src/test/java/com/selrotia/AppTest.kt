package com.selrotia

import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.utils.SharedPrefs
import com.selrotia.stub.StubBackend
import com.squareup.picasso.PicassoProvider
import io.realm.Realm
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: Robolectric starts the real `UserApp` (manifest) for each test, and the
 * app is pointed at the stub backend, started once per run in-process. The app's singletons
 * (`SharedPrefs`, `SyncManager`) outlive a test here, as they would not outlive a process: each
 * test starts signed out, and ends once the sync queue has stopped serving.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val backend: StubBackend = StubBackend.start()

    @Before
    fun pointAppAtBackend() {
        // Reset first: the remote-config defaults below are read from the backend's fresh
        // settings.
        backend.reset()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(backend.settings)
        // Clears the tokens and login flag a previous test's signIn left behind, so each test
        // starts signed out.
        SharedPrefs.deleteAll()
        // the manifest's providers start with the app on a device; Robolectric leaves them to the test
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun letSyncQueueRest() {
        // A request still being served would otherwise finish during the next test, against a
        // backend already reset.
        waitUntil { !SyncManager.isServing }
        // A listener set by one test must not fire in the next.
        SyncManager.onCompletionListener = null
    }

    /** Stores what AuthSetupActivity.proceedSetup stores after the backend's login (seeded account). */
    fun signIn() {
        // A synchronous call on the test thread; !! fails the test at once if the login returns no
        // body.
        val auth = BaseBackend.getService().login("customauth/user/login/", "+923001234567", "secret123").execute().body()!!
        SharedPrefs.accessToken = auth.accessToken
        SharedPrefs.refreshToken = auth.refreshToken
        SharedPrefs.fullName = auth.user.fullName
        SharedPrefs.isLoggedIn = true
    }

    /** A selected delivery address (already synced), in Lahore's service area unless told otherwise. */
    fun selectAddress(label: String = "Home", lat: Double = 31.512, lng: Double = 74.344): Address {
        val address = Address()
        address.setRemoteId("1")
        address.setLabel(label)
        address.setAddress("Gulberg III, Lahore")
        address.setLat(lat)
        address.setLng(lng)
        address.setSelected(true)
        lateinit var saved: Address
        // copyToRealmOrUpdate returns the managed copy, so a test can watch later changes to it,
        // such as isDeleted.
        Realm.getDefaultInstance().executeTransaction { saved = it.copyToRealmOrUpdate(address) }
        return saved
    }

    /** Runs what is queued on the main thread. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main thread for [millis] of real time: answers that change nothing on screen come back meanwhile. */
    fun settle(millis: Long = 1000) = repeat((millis / 10).toInt()) { Thread.sleep(10); idle() }

    /** Lets the app's calls to the backend come back (on the main thread) until [done] holds. */
    fun waitUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        // (Robolectric's clock stands still: count real sleeps)
        for (i in 0..timeoutMillis / 10) {
            // Idling before the check lets a condition that is already met return without any
            // sleep.
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        // 10 000 ms in 10 ms steps gives about 1 001 rounds before this fails.
        throw AssertionError("timed out waiting")
    }

    companion object {
        init {
            // On a device Retrofit answers on the main thread: it finds itself on Android by the VM's
            // name. Show it "Dalvik" while it picks its platform (after OkHttp has picked its own).
            okhttp3.internal.platform.Platform.get()
            // Saved so the real name is restored once Retrofit has chosen; nothing else should see
            // the JVM reported as Dalvik.
            val vmName = System.getProperty("java.vm.name")
            System.setProperty("java.vm.name", "Dalvik")
            // Creating a builder is what makes Retrofit pick its platform, while the name still
            // reads Dalvik.
            retrofit2.Retrofit.Builder()
            System.setProperty("java.vm.name", vmName)
        }
    }
}
