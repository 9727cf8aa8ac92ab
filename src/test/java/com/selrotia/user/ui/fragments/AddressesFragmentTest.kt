/*
 * Tests the delivery-address list opened from the Food tab's header inside HomeFragment.
 * fetchAddresses signs in, adds addresses to the test backend and queues a FETCH_ADDRESSES sync.
 * It then waits until Realm holds the seeded Home plus the added ones. openList builds
 * HomeActivity once and reopens the list on later calls. Each change is checked twice: at once in
 * Realm and the visible rows, then on the backend after SyncManager stops serving. remoteLabels
 * marks the primary address with a star.
 */
package com.selrotia.user.ui.fragments

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.AppTest
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.network.request.CartRequest
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.core.data.syncing.SyncRequestAction
import com.selrotia.user.R
import com.selrotia.user.data.local.ServiceArea
import com.selrotia.user.ui.activities.HomeActivity
import com.selrotia.user.ui.activities.ManageAddressActivity
import com.selrotia.user.ui.activities.loadServiceAreas
import io.realm.Realm
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AddressesFragmentTest : AppTest() {

    /**
     * A getter, so each use calls Realm.getDefaultInstance again.
     */
    private val realm get() = Realm.getDefaultInstance()
    private val service get() = BaseBackend.getService()
    private lateinit var home: HomeActivity

    /**
     * Lists the backend's addresses in its order, so "*Office" means Office is primary.
     */
    private fun remoteLabels() = service.getAddresses().execute().body()!!.map { (if (it.primary) "*" else "") + it.addressTitle }

    /** Signed in; the backend holds the seeded "Home" (primary) and [more] (label to lat/lng); the app fetches them. */
    private fun fetchAddresses(vararg more: Pair<String, Pair<Double, Double>>) {
        signIn()
        // Each extra address is sent with its label, its coordinates as strings and "<label>
        // street" as its text.
        for ((label, at) in more) service.createAddress(label, "", "${at.first}", "${at.second}", "$label street", "").execute()
        SyncManager.createFetchRequest(SyncRequestAction.FETCH_ADDRESSES)
        // Counts only non-deleted addresses: 1 for Home plus one per extra, so 3 for two extras.
        waitUntil { realm.where(Address::class.java).equalTo("isDeleted", false).findAll().size == 1 + more.size }
    }

    /** Home, Food tab: the delivery address header opens the list. */
    private fun openList(): View {
        // The isInitialized check keeps a single HomeActivity across calls, so reopening the list
        // after a selection uses the same screen.
        if (!::home.isInitialized) home = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle() }
        food().requireView().findViewById<View>(R.id.viewDeliveryInfo).performClick().also { idle() }
        // last takes the most recently added AddressesFragment among HomeFragment's child
        // fragments.
        return food().childFragmentManager.fragments.last { it is AddressesFragment }.requireView()
    }

    private fun food() = home.supportFragmentManager.fragments.first { it is HomeFragment }

    /** The list's rows by label, in their order. */
    private fun View.rows() = findViewById<RecyclerView>(R.id.recyclerViewAddresses).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.associateBy { it.findViewById<TextView>(R.id.textViewTitle).text.toString() }
    }

    /** Taps the row of [label] (or its view [id]). */
    private fun View.tap(label: String, id: Int = View.NO_ID) {
        // getValue throws if no row carries that label.
        rows().getValue(label).let { if (id == View.NO_ID) it else it.findViewById(id) }.performClick()
        idle()
    }

    private fun deliveryLabel() = food().requireView().findViewById<TextView>(R.id.textViewAddress).text.toString()

    @Test
    fun choosingAnotherAddressSelectsItAndMakesItPrimaryOnTheBackend() {
        fetchAddresses("Office" to (31.47 to 74.35))
        val list = openList()
        assertEquals(listOf("Home", "Office"), list.rows().keys.toList())
        // The header shows Office at once. The backend makes Office primary, and Home loses its
        // star, only once the sync queue has drained.
        list.tap("Office")
        assertEquals("Office", deliveryLabel())
        waitUntil { !SyncManager.isServing }
        assertEquals(listOf("Home", "*Office"), remoteLabels())
    }

    @Test
    fun editAndAddOpenTheAddressScreenAndDeletingASyncedAddressDeletesItOnTheBackend() {
        fetchAddresses("Office" to (31.47 to 74.35))
        val list = openList()
        val office = realm.where(Address::class.java).equalTo("label", "Office").findFirst()!!
        list.tap("Office", R.id.imageViewEdit)
        // Intents are compared through toUri(0) because Intent has no value equality. Edit passes
        // the address id, and add passes none.
        assertEquals(ManageAddressActivity.getIntent(home, office.getId()).toUri(0), shadowOf(home).nextStartedActivity.toUri(0))
        list.findViewById<View>(R.id.cardViewAddNew).performClick()
        assertEquals(ManageAddressActivity.getIntent(home).toUri(0), shadowOf(home).nextStartedActivity.toUri(0))

        // Office came from the backend, so deleting it removes the row at once and, after syncing,
        // leaves Home alone and primary on the backend.
        list.tap("Office", R.id.imageViewDelete)
        assertEquals(listOf("Home"), list.rows().keys.toList())
        waitUntil { !SyncManager.isServing }
        assertEquals(listOf("*Home"), remoteLabels())
    }

    @Test
    fun deletingAnAddressNotYetCreatedOnTheBackendDropsItsCreation() {
        selectAddress() // signed out: the queue holds the requests
        val gym = Address().apply { setLabel("Gym"); setAddress("Canal Road"); setLat(31.5); setLng(74.3) }
        // Gives Gym a queued sync request, so it exists in Realm but not on the backend.
        gym.getSyncRequests().add(SyncRequest())
        realm.executeTransaction { it.copyToRealmOrUpdate(gym) }
        val list = openList()
        list.tap("Gym", R.id.imageViewDelete)
        assertEquals(listOf("Home"), list.rows().keys.toList())
        // No sync request tied to any address may remain: the pending creation is dropped
        // outright.
        assertEquals(emptyList<SyncRequest>(), realm.where(SyncRequest::class.java).findAll().filter { !it.addresses.isNullOrEmpty() })
    }

    @Test
    fun anAddressInAnotherServiceAreaAsksBeforeItClearsTheActiveCart() {
        fetchAddresses("Model Town" to (31.48 to 74.32), "Clifton" to (24.81 to 67.03))
        // A backend cart item gives the app an active cart once it loads.
        service.createCartItem(CartRequest(103, 1, "")).execute()
        val list = openList()
        home.loadServiceAreas()
        // Waits for the active cart and for two service areas, so the area comparison has its data
        // before any choice.
        waitUntil { home.hasActiveCart() && realm.where(ServiceArea::class.java).findAll().size == 2 }
        list.tap("Model Town") // same area as Home: no question
        assertEquals("Model Town", deliveryLabel())
        assertFalse(ShadowDialog.getLatestDialog() is AlertDialog)

        // Clifton lies in the other area, so a dialog asks first. Confirming selects it, ends the
        // active cart in the app and on the backend (null cartId), and makes Clifton primary.
        openList().tap("Clifton")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Different Service Area", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Clifton", deliveryLabel())
        assertFalse(home.hasActiveCart())
        waitUntil { !SyncManager.isServing }
        assertNull(service.getCart().execute().body()!!.cartId)
        assertEquals(listOf("Home", "Model Town", "*Clifton"), remoteLabels())
    }
}
