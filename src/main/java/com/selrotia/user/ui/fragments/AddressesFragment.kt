/*
 * Shows the user's saved, non-deleted addresses in a bottom sheet and lets them pick, edit, delete
 * or add one. onResume reloads the list from Realm, and FastAdapter listeners route taps on rows
 * and on the edit and delete icons to the private handlers. Selecting and deleting both change the
 * Address inside a Realm transaction and attach SyncRequest records, which queues the change for a
 * later sync. If the host reports an active cart and the tapped address lies in a different
 * service-area polygon than the current selection, a dialog asks before the cart is cleared. The
 * host is reached only through the optional AddressesFragmentListener set with its setter.
 */
package com.selrotia.user.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.core.data.syncing.SyncRequestAction
import com.selrotia.core.data.syncing.SyncRequestStatus
import com.selrotia.core.data.syncing.SyncRequestType
import com.selrotia.core.ui.fragments.BaseSheetFragment
import com.selrotia.user.R
import com.selrotia.user.data.local.ServiceArea
import com.selrotia.user.ui.activities.ManageAddressActivity
import com.selrotia.user.ui.items.AddressItem
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.maps.android.PolyUtil
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ModelAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

import io.realm.Realm
import io.realm.Sort

class AddressesFragment: BaseSheetFragment() {

    /**
     * Optional host callback. Every use checks it for null, so without a listener the sheet still
     * works but never reports selections or cart state.
     */
    private var addressesFragmentListener: AddressesFragmentListener? = null
    /**
     * Wraps each Address in an AddressItem. The models list held here is what deleteAddress
     * searches by indexOf.
     */
    private val addressesItemAdapter = ModelAdapter<Address, AddressItem> { AddressItem(it) }
    private val addressesFastAdapter = FastAdapter.with(addressesItemAdapter)

    /**
     * Soft-deletes the address by flagging it, so the isDeleted filter in onResume hides it from
     * then on.
     */
    private fun deleteAddress(address: Address) {
        val realm = Realm.getDefaultInstance()
        try {
            val existingSyncRequests = realm.where(SyncRequest::class.java)
                .equalTo("status", SyncRequestStatus.PENDING.toString())
                .equalTo("type", SyncRequestType.CREATED.toString())
                .findAll()
            // Finds a pending CREATED request whose addresses include this address by id. For
            // example, an address added offline and not yet synced has such a request.
            val existingSyncRequest = existingSyncRequests.firstOrNull { request ->
                request.addresses?.any { it.getId() == address.getId() } == true
            }
            realm.executeTransaction {
                address.setDeleted(true)
                // A still pending creation is simply dropped, otherwise the deletion is queued for syncing
                if (existingSyncRequest == null) {
                    address.getSyncRequests().add(SyncRequest().apply { type = SyncRequestType.DELETED.toString() })
                } else {
                    existingSyncRequest.deleteFromRealm()
                }
                // Removes the row at once, without waiting for onResume to reload the list.
                addressesItemAdapter.remove(addressesItemAdapter.models.indexOf(address))
            }
        } catch (e: Exception){
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    private fun editAddress(address: Address) {
        startActivity(ManageAddressActivity.getIntent(requireContext(), address.getId()))
    }

    /**
     * Returns false straight away when there is no listener or no active cart. Otherwise it tests
     * every ServiceArea polygon, geodesically, and keeps the last area that contains
     * selectedAddress and the last that contains the tapped address.
     */
    private fun isConflictingCart(address: Address): Boolean {
        if (addressesFragmentListener == null || !addressesFragmentListener!!.hasActiveCart()) {
            return false
        }

        var selectedServiceArea: ServiceArea? = null
        var selectedAddressServiceArea: ServiceArea? = null
        val realm = Realm.getDefaultInstance()
        val serviceAreas = realm.where(ServiceArea::class.java).findAll()
        try {
            val oldSelectedAddress = selectedAddress
            for (serviceArea in serviceAreas) {
                if (PolyUtil.containsLocation(oldSelectedAddress!!.getLocation(), serviceArea.points, true)) {
                    selectedServiceArea = serviceArea
                }
                if (PolyUtil.containsLocation(address.getLocation(), serviceArea.points, true)) {
                    selectedAddressServiceArea = serviceArea
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
        // Compares area ids. For example, selected in area A and tapped in area B gives true,
        // which leads to the dialog. Two addresses that are both outside every area give null
        // against null, so the result is false.
        return selectedServiceArea?.id != selectedAddressServiceArea?.id
    }

    /**
     * Only the positive button acts: it asks the host to delete the cart and then selects the
     * address. Cancel leaves the selection as it was.
     */
    private fun showChangeAlert(address: Address) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Different Service Area")
            .setMessage("You already have an active cart. Are you sure you want to move to another area and remove existing cart?")
            .setPositiveButton("Yes, remove cart") { dialog, which ->
                addressesFragmentListener?.deleteCart()
                selectAddress(address)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Clears all pending SELECTED requests for every address, so only the newest selection stays
     * queued. It then swaps the selected flag, notifies the host and closes the sheet.
     */
    private fun selectAddress(address: Address) {
        val realm = Realm.getDefaultInstance()
        try {
            val existingSyncRequests = realm.where(SyncRequest::class.java)
                .equalTo("status", SyncRequestStatus.PENDING.toString())
                .equalTo("action", SyncRequestAction.SELECTED.toString())
                .findAll()
            // Re-reads the previous selection by id through this Realm instance so it can be
            // changed inside the transaction below.
            val oldSelectedAddress = selectedAddress?.let { realm.where(Address::class.java).equalTo("id", it.getId()).findFirst() }
            realm.executeTransaction {
                existingSyncRequests.deleteAllFromRealm()
                oldSelectedAddress?.setSelected(false)
                address.setSelected(true)
                val syncRequest = SyncRequest()
                syncRequest.action = SyncRequestAction.SELECTED.toString()
                address.getSyncRequests().add(syncRequest)
                if (addressesFragmentListener != null) {
                    addressesFragmentListener!!.onAddressSelected()
                }
                dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    fun getAddressesFragmentListener(): AddressesFragmentListener? {
        return addressesFragmentListener
    }

    /**
     * getInstance sets no listener, so the host must call this to receive callbacks.
     */
    fun setAddressesFragmentListener(addressesFragmentListener: AddressesFragmentListener?) {
        this.addressesFragmentListener = addressesFragmentListener
    }

    companion object {

        const val TAG = "AddressesFragment"

        fun getInstance(): AddressesFragment {
            val bundle = Bundle()
            val addressesFragment = AddressesFragment()
            addressesFragment.arguments = bundle
            return addressesFragment
        }
    }

    /**
     * hasActiveCart gates the conflict check, deleteCart runs only from the confirmation dialog,
     * and onAddressSelected fires after a new selection is written.
     */
    interface AddressesFragmentListener {

        fun onAddressSelected()
        fun deleteCart()
        fun hasActiveCart(): Boolean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_addresses, container, false)

    /**
     * Reloading here makes addresses added or edited in ManageAddressActivity appear when the user
     * returns. Sorting isSelected in descending order puts the selected address first.
     */
    override fun onResume() {
        super.onResume()
        val realm = Realm.getDefaultInstance()
        try {
            val addresses = realm.where(Address::class.java)
                .equalTo("isDeleted", false)
                .sort("isSelected", Sort.DESCENDING)
                .findAll()
            addressesItemAdapter.set(addresses)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view!!.findViewById<RecyclerView>(R.id.recyclerViewAddresses).apply {
            adapter = addressesFastAdapter
        }
        view!!.findViewById<AppCompatImageView>(R.id.imageViewDismiss).setOnClickListener { dismissAllowingStateLoss() }
        // A tap on the address that is already selected does nothing. Returning true marks the
        // click as handled.
        addressesFastAdapter.onClickListener = { v, adapter, item, position ->
            if (!item.model.isSelected()) {
                if (isConflictingCart(item.model)) {
                    showChangeAlert(item.model)
                } else {
                    selectAddress(item.model)
                }
            }
            true
        }
        // Binds the click only to the edit icon of AddressItem holders. Returning null for any
        // other holder attaches no hook.
        addressesFastAdapter.addEventHook(object: ClickEventHook<AddressItem>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return when (viewHolder) {
                    is AddressItem.ViewHolder -> viewHolder.imageViewEdit
                    else -> null
                }
            }

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<AddressItem>, item: AddressItem) {
                editAddress(item.model)
            }
        })
        // Same binding for the delete icon. The delete runs immediately, with no confirmation.
        addressesFastAdapter.addEventHook(object: ClickEventHook<AddressItem>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return when (viewHolder) {
                    is AddressItem.ViewHolder -> viewHolder.imageViewDelete
                    else -> null
                }
            }

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<AddressItem>, item: AddressItem) {
                deleteAddress(item.model)
            }
        })
        // Opens ManageAddressActivity without an id, which differs from editAddress, where the
        // address id is passed.
        view!!.findViewById<MaterialCardView>(R.id.cardViewAddNew).setOnClickListener {
            startActivity(ManageAddressActivity.getIntent(requireContext()))
        }
    }
}
