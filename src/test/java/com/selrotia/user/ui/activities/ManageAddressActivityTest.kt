/*
 * Tests the address screen's map and search and the service areas the splash stores. open builds
 * the screen and runs the looper; mapIn takes the GoogleMap from the map fragment's async
 * callback. The first test goes from a search suggestion through the confirm sheet to a saved,
 * synced address and Home; the second checks the areas stored in Realm and the holes they make in
 * the map's shade.
 */
package com.selrotia.user.ui.activities

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.selrotia.AppTest
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.utils.SharedPrefs
import com.selrotia.user.R
import com.selrotia.user.data.local.ServiceArea
import com.selrotia.user.ui.fragments.ConfirmAddressFragment
import io.realm.Realm
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ManageAddressActivityTest : AppTest() {

    private fun open() = Robolectric.buildActivity(ManageAddressActivity::class.java, ManageAddressActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get().also { idle() }

    private fun mapIn(activity: ManageAddressActivity): GoogleMap {
        lateinit var map: GoogleMap
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        idle()
        return map
    }

    @Test
    fun aTappedSuggestionMovesTheMapThereAndTheFirstConfirmedAddressIsSavedSyncedAndOpensHome() {
        // Signed in so the saved address can be synced to the backend.
        signIn()
        // The stored device position becomes the camera target when the screen opens.
        SharedPrefs.lat = "31.5204"
        SharedPrefs.lng = "74.3587"
        val activity = open()
        assertEquals(LatLng(31.5204, 74.3587), mapIn(activity).cameraPosition.target)

        // Typing a query fills the suggestion list after the looper runs; gulberg yields two.
        activity.findViewById<EditText>(R.id.editTextSearch).setText("gulberg")
        idle()
        val suggestions = activity.findViewById<RecyclerView>(R.id.recyclerViewSuggestions)
        assertEquals(2, suggestions.adapter!!.itemCount)
        val first = suggestions.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Liberty Market", first.findViewById<TextView>(R.id.textViewTitle).text.toString())
        // Choosing a suggestion moves the map there and empties the list.
        first.performClick().also { idle() }
        assertEquals(0, suggestions.adapter!!.itemCount)

        activity.findViewById<View>(R.id.cardViewConfirm).performClick().also { idle() }
        // The confirm sheet is found by its TAG and must have a view, or requireView throws.
        val sheet = activity.supportFragmentManager.findFragmentByTag(ConfirmAddressFragment.TAG)!!.requireView()
        assertEquals("Liberty Market", sheet.findViewById<TextView>(R.id.textViewTitle).text.toString())
        sheet.findViewById<EditText>(R.id.editTextAddress).setText("Shop 4, Main Boulevard")
        // Picks the Home label, then confirms.
        listOf(R.id.cardViewHome, R.id.imageViewConfirm).forEach { sheet.findViewById<View>(it).performClick() }
        idle()

        assertTrue(activity.isFinishing)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val saved = Realm.getDefaultInstance().where(Address::class.java).equalTo("isSelected", true).findFirst()!!
        // The remote id is filled in asynchronously once the address syncs, so the wait comes
        // before querying the backend.
        waitUntil { saved.getRemoteId().isNotEmpty() }
        // The coordinates the server holds are the suggestion's, not the device position stored at
        // the start.
        assertEquals(listOf("Home", "Shop 4, Main Boulevard", "31.5104", "74.3436"), BaseBackend.getService().getAddresses().execute().body()!!
            .single { it.id.toString() == saved.getRemoteId() }.run { listOf(addressTitle, address, lat, lng) })
    }

    @Test
    fun theSplashStoresTheServiceAreasWhichTheMapShowsAsHolesInItsShade() {
        // Only the splash runs; the areas reach Realm asynchronously.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val realm = Realm.getDefaultInstance()
        waitUntil { realm.where(ServiceArea::class.java).findAll().size == 2 }
        val areas = realm.where(ServiceArea::class.java).findAll().map { it.points }
        assertEquals(setOf(LatLng(31.38, 74.18), LatLng(24.78, 66.95)), areas.map { it.first() }.toSet())
        // The area starting at (31.38, 74.18) has six points.
        assertEquals(6, areas.first { it.first() == LatLng(31.38, 74.18) }.size)

        // The map draws exactly two polygons: the first with no holes, the second with each stored
        // area as a hole.
        assertEquals(listOf(emptyList(), areas), mapIn(open()).polygons.map { it.holes })
    }
}
