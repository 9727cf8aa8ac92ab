/*
 * Presents a bottom sheet where the user confirms a map location as a saved address, either
 * creating a new one or editing an existing one. getInstance packs the location, texts and
 * optional address id into arguments, which onViewCreated reads to fill the form and load the
 * address from Realm. The label cards share selectedLabelIndex with confirmAddress, which
 * validates the input, then writes the address and a sync request in one Realm transaction.
 * Listeners are notified and the sheet closes only after that write block has run without error.
 */
package com.selrotia.user.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.core.data.syncing.SyncRequestStatus
import com.selrotia.core.data.syncing.SyncRequestType
import com.selrotia.core.extensions.showKeyboard
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.ui.fragments.BaseSheetFragment
import com.selrotia.user.R
import com.google.android.gms.maps.model.LatLng
import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.android.synthetic.main.fragment_confirm_address.*

class ConfirmAddressFragment : BaseSheetFragment() {

    // Callback to the host, fired after an address is saved.
    interface OnAddressConfirmListener {
        fun onAddressConfirm()
    }

    var onAddressConfirmListener: OnAddressConfirmListener? = null

    // -1 means no label chosen, 0 to 2 index into labels, and 3 stands for the custom label typed
    // in cardViewLabelInput.
    var selectedLabelIndex = -1
    var labels = listOf("Home", "Office", "Work")
    // Set in onViewCreated before any click listener exists, so confirmAddress can read it.
    lateinit var location: LatLng
    // Null means create mode; otherwise it holds the address loaded by the id argument.
    var address: Address? = null

    // Shows only the first failing check: an empty address, then an empty custom label, then no
    // label chosen.
    private fun confirmAddress() {
        hideErrorLabels()
        if (editTextAddress.text.toString().isBlank()) {
            textViewAddressError.text = "Please enter address"
            textViewAddressError.visibility = View.VISIBLE
            editTextAddress.showKeyboard()
            return
        }
        else if (cardViewLabelInput.visibility == View.VISIBLE && editTextLabel.text.toString().isBlank()) {
            textViewLabelError.text = "Please enter label"
            textViewLabelError.visibility = View.VISIBLE
            editTextLabel.showKeyboard()
            return
        }
        else if (selectedLabelIndex == -1) {
            textViewLabelError.text = "Please select a label"
            textViewLabelError.visibility = View.VISIBLE
            (requireActivity() as? BaseActivity)?.hideKeyboard()
            return
        }
        // With index 1 and the input card hidden, the label is "Office". selectLabel and
        // updateLabels show the card exactly when the index is 3, so labels is indexed only with 0
        // to 2 here.
        val label = if (cardViewLabelInput.visibility == View.VISIBLE) editTextLabel.text.toString().trim() else labels[selectedLabelIndex]
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction {
                if (address != null) {
                    // Searches pending creation requests for one whose addresses include this
                    // address, so an edit to an unsynced address needs no separate update request.
                    val pendingSyncRequests = realm.where<SyncRequest>()
                        .equalTo("status", SyncRequestStatus.PENDING.toString())
                        .equalTo("type", SyncRequestType.CREATED.toString())
                        .findAll()
                    val syncRequest =
                        pendingSyncRequests.firstOrNull { it.addresses?.any { a -> a.getId() == address!!.getId() } == true }
                    // The edited fields are written inside the transaction so they commit together
                    // with any new sync request.
                    address!!.setLabel(label)
                    address!!.setAddress(editTextAddress.text.toString().trim())
                    address!!.setInstructions(editTextInstructions.text.toString().trim())
                    address!!.setLat(location.latitude)
                    address!!.setLng(location.longitude)
                    // A pending create request already carries this address, so no update request is needed then
                    if (syncRequest == null) {
                        val updateRequest = SyncRequest()
                        updateRequest.type = SyncRequestType.UPDATED.toString()
                        address!!.getSyncRequests().add(updateRequest)
                    }
                }
                else {
                    // Create mode: the new address starts selected and carries a CREATED sync
                    // request.
                    val address = Address()
                    address.setLabel(label)
                    address.setAddress(editTextAddress.text.toString().trim())
                    address.setInstructions(editTextInstructions.text.toString().trim())
                    address.setLat(location.latitude)
                    address.setLng(location.longitude)
                    address.setSelected(true)
                    val syncRequest = SyncRequest()
                    syncRequest.type = SyncRequestType.CREATED.toString()
                    address.getSyncRequests().add(syncRequest)
                    // The address that selectedAddress refers to is looked up by id and
                    // unselected, so the new one replaces it as the selection.
                    selectedAddress?.let { realm.where<Address>().equalTo("id", it.getId()).findFirst() }?.setSelected(false)
                    // Inserts the address, or updates the row that already has the same primary
                    // key.
                    realm.copyToRealmOrUpdate(address)
                }
                // Runs inside the transaction block, so it is reached only if every earlier write
                // in the block succeeded.
                onAddressConfirmListener?.onAddressConfirm()
                dismissAllowingStateLoss()
            }
        }
        catch (e: Exception) {
            // A failed transaction is cancelled by Realm and only logged here; the sheet stays
            // open.
            e.printStackTrace()
        }
        finally {
            realm.close()
        }
    }

    private fun hideErrorLabels() {
        textViewAddressError.visibility = View.GONE
        textViewLabelError.visibility = View.GONE
    }

    private fun selectLabel(index: Int) {
        selectedLabelIndex = index
        updateLabels()
    }

    // Clears any label error because picking a card settles the "select a label" check.
    private fun updateLabels() {
        cardViewHome.isSelected = selectedLabelIndex == 0
        cardViewOffice.isSelected = selectedLabelIndex == 1
        cardViewWork.isSelected = selectedLabelIndex == 2
        cardViewOther.isSelected = selectedLabelIndex == 3
        cardViewLabelInput.visibility = if (selectedLabelIndex == 3) View.VISIBLE else View.GONE
        textViewLabelError.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_confirm_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A blank description hides its view.
        textViewTitle.text = arguments?.getString(KEY_TITLE)
        textViewDescription.text = arguments?.getString(KEY_DESCRIPTION)
        textViewDescription.visibility = if (textViewDescription.text.isNotBlank()) View.VISIBLE else View.GONE
        // The location argument is required; a missing one throws here.
        location = requireArguments().getParcelable(KEY_LOCATION)!!
        hideErrorLabels()
        // A null or blank id leaves address null, which puts the sheet in create mode.
        val addressId = arguments?.getString(KEY_ADDRESS_ID)
        if (addressId != null && addressId.isNotBlank()) {
            val realm = Realm.getDefaultInstance()
            try {
                address = realm.where<Address>().equalTo("id", addressId).findFirst()
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
            finally {
                realm.close()
            }
        }
        address?.let { a ->
            editTextAddress.setText(a.getAddress())
            editTextInstructions.setText(a.getInstructions())
            // Matches the saved label against the presets; for example, "Office" selects index 1.
            labels.forEachIndexed { index, s ->
                if (s == a.getLabel()) {
                    selectedLabelIndex = index
                    updateLabels()
                }
            }
            // A label that matches no preset, such as "Gym", selects the custom card and prefills
            // its text.
            if (selectedLabelIndex == -1) {
                selectedLabelIndex = 3
                editTextLabel.setText(a.getLabel())
                updateLabels()
            }
        }
        imageViewConfirm.setOnClickListener { confirmAddress() }
        imageViewDismiss.setOnClickListener { dismissAllowingStateLoss() }
        cardViewHome.setOnClickListener { selectLabel(0) }
        cardViewOffice.setOnClickListener { selectLabel(1) }
        cardViewWork.setOnClickListener { selectLabel(2) }
        cardViewOther.setOnClickListener { selectLabel(3) }
    }

    companion object {

        const val TAG = "ConfirmAddressFragment"

        private const val KEY_LOCATION = "key_location"
        private const val KEY_TITLE = "key_title"
        private const val KEY_DESCRIPTION = "key_description"
        private const val KEY_ADDRESS_ID = "key_address_id"

        /**
         * Passing no addressId opens the sheet to create a new address.
         */
        fun getInstance(location: LatLng, title: String, description: String, addressId: String? = null): ConfirmAddressFragment {
            val bundle = Bundle()
            bundle.putParcelable(KEY_LOCATION, location)
            bundle.putString(KEY_TITLE, title)
            bundle.putString(KEY_DESCRIPTION, description)
            bundle.putString(KEY_ADDRESS_ID, addressId)
            val fragment = ConfirmAddressFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

}
