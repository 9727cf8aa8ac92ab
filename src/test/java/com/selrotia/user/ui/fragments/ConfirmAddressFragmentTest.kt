/*
 * Tests the confirm sheet ManageAddressActivity shows when adding or editing an address. openSheet
 * builds the activity from the matching getIntent overload, clicks the confirm card and returns
 * the activity with the view of the fragment found by ConfirmAddressFragment.TAG. Validation is
 * read from the error labels. Saving is read from Realm and the address's sync requests, and from
 * the test backend once an address has a remote id.
 */
package com.selrotia.user.ui.fragments

import android.view.View
import android.widget.TextView
import com.selrotia.AppTest
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequestStatus
import com.selrotia.core.data.syncing.SyncRequestType
import com.selrotia.user.R
import com.selrotia.user.ui.activities.ManageAddressActivity
import io.realm.Realm
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ConfirmAddressFragmentTest : AppTest() {

    private val realm get() = Realm.getDefaultInstance()

    /** The address screen (new, or editing [addressId]) with its confirm sheet open. */
    private fun openSheet(addressId: String? = null): Pair<ManageAddressActivity, View> {
        val app = RuntimeEnvironment.getApplication()
        val intent = if (addressId == null) ManageAddressActivity.getIntent(app) else ManageAddressActivity.getIntent(app, addressId)
        val activity = Robolectric.buildActivity(ManageAddressActivity::class.java, intent).setup().get()
        idle()
        // The sheet exists only after the confirm card is clicked and the transaction has run,
        // which is why the fragment lookup follows an idle.
        activity.findViewById<View>(R.id.cardViewConfirm).performClick()
        idle()
        return activity to activity.supportFragmentManager.findFragmentByTag(ConfirmAddressFragment.TAG)!!.requireView()
    }

    /**
     * Despite its name, it returns the TextView, so callers can both read and assign its text.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)

    /**
     * An error counts only while its label is VISIBLE. A hidden label yields null, which is how
     * the tests see an error cleared.
     */
    private fun View.error(id: Int) = text(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    private fun View.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * Matches on remote id, so it works only after the backend has created the address. single
     * throws on no match or several matches.
     */
    private fun remote(address: Address) = BaseBackend.getService().getAddresses().execute().body()!!.single { it.id.toString() == address.getRemoteId() }

    @Test
    fun addressTextAndLabelAreRequiredOtherNeedsItsTextAndTheNewAddressBecomesTheSelectedOne() {
        val previous = selectAddress()
        val (_, sheet) = openSheet()
        // Errors come one at a time: empty address text first, then no label chosen, then Other
        // with empty label text.
        sheet.click(R.id.imageViewConfirm)
        assertEquals("Please enter address", sheet.error(R.id.textViewAddressError))

        sheet.text(R.id.editTextAddress).text = "12 Canal View"
        sheet.click(R.id.imageViewConfirm)
        assertNull(sheet.error(R.id.textViewAddressError))
        assertEquals("Please select a label", sheet.error(R.id.textViewLabelError))
        sheet.click(R.id.cardViewOther)
        sheet.click(R.id.imageViewConfirm)
        assertEquals("Please enter label", sheet.error(R.id.textViewLabelError))

        sheet.text(R.id.editTextLabel).text = "Gym"
        sheet.click(R.id.imageViewConfirm)
        // After saving, exactly one address is selected and it is Gym, while the previously
        // selected one loses the flag.
        val saved = realm.where(Address::class.java).equalTo("isSelected", true).findAll().single()
        assertEquals("Gym" to "12 Canal View", saved.getLabel() to saved.getAddress())
        assertFalse(previous.isSelected())
        // A new address is queued with a single CREATED request.
        assertEquals(listOf(SyncRequestType.CREATED.toString()), saved.getSyncRequests().map { it.type })
    }

    @Test
    fun editingASyncedAddressUpdatesItOnTheBackendAndGoesBack() {
        signIn()
        val address = selectAddress() // the seeded account's address 1
        val (activity, sheet) = openSheet(address.getId())
        // Editing prefills the stored address text and selects the Home label card.
        assertEquals("Gulberg III, Lahore", sheet.text(R.id.editTextAddress).text.toString())
        assertTrue(sheet.findViewById<View>(R.id.cardViewHome).isSelected)
        sheet.text(R.id.editTextAddress).text = "House 12, Street 5, Gulberg III"
        sheet.click(R.id.cardViewWork)
        sheet.click(R.id.imageViewConfirm)

        // Saving an edit finishes the screen without starting another and queues one UPDATED
        // request. Once that request completes, the backend holds Work and the new text.
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(listOf(SyncRequestType.UPDATED.toString()), address.getSyncRequests().map { it.type })
        waitUntil { address.getSyncRequests().single().status == SyncRequestStatus.COMPLETED.toString() }
        assertEquals("Work" to "House 12, Street 5, Gulberg III", remote(address).let { it.addressTitle to it.address })
    }

    @Test
    fun editingAnAddressStillWaitingToBeCreatedLeavesTheChangeToItsCreateRequest() {
        val (_, sheet) = openSheet() // signed out: the queue holds the request
        sheet.text(R.id.editTextAddress).text = "12 Canal View"
        sheet.click(R.id.cardViewHome)
        sheet.click(R.id.imageViewConfirm)
        val address = realm.where(Address::class.java).findAll().single()
        // Editing while the CREATED request is still queued adds no UPDATED request.
        val (_, edit) = openSheet(address.getId())
        edit.text(R.id.editTextAddress).text = "14 Canal View"
        edit.click(R.id.imageViewConfirm)
        assertEquals(listOf(SyncRequestType.CREATED.toString()), address.getSyncRequests().map { it.type })

        // After sign-in, waking the queue creates the address remotely. It gets a remote id and
        // carries the edited text.
        signIn()
        SyncManager.awake()
        waitUntil { address.getRemoteId().isNotEmpty() }
        assertEquals("14 Canal View", remote(address).address)
    }
}
