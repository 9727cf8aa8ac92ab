/*
 * Turns address sync requests into REST calls on BaseBackend's service and mirrors server data
 * into the local Realm store. serveRequest dispatches each request, first by its action and then
 * by its type. Every response handler reports through the OnRequestCompleteListener, calling
 * onComplete on success and onFail otherwise. Each Realm helper opens its own default instance,
 * runs one transaction, prints and swallows any exception, and closes the instance in finally.
 * Local deletion only sets the isDeleted flag, and the queries here filter on that flag.
 */
package com.selrotia.core.data

import android.util.Log
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.network.dto.AddressDTO
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.data.syncing.OnRequestCompleteListener
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.core.data.syncing.SyncRequestAction
import com.selrotia.core.data.syncing.SyncRequestType
import io.realm.Realm
import retrofit2.Call

object AddressService {
    private fun createAddress(
            address: Address,
            resultListener: OnRequestCompleteListener
    ) {
        Log.d("AddressService", "AddressService::createAddress: Creating address: " + address.getLabel())

        /*
         * send it to the API
         */
        val request: Call<AddressDTO> = BaseBackend.getService().createAddress(
                address.getLabel(),
                address.getAddress(),
                address.getLat().toString(),
                address.getLng().toString(),
                address.getAddress(),
                address.getInstructions()
        )

        // enqueue is asynchronous, so createAddress returns before the listener is notified.
        request.enqueue(object : ResponseParser<AddressDTO>() {
            override fun onResponse(
                    isSuccessful: Boolean,
                    response: AddressDTO?,
                    apiError: ApiError?
            ) {
                // A non-success response passes the parsed ApiError, while a success with an empty
                // body calls onFail with no error.
                if (isSuccessful) {
                    if (response != null) {
                        // Stores the server id, because update, delete and select requests address
                        // the record by getRemoteId.
                        updateRemoteId(address, response.id.toString())

                        resultListener.onComplete()
                    } else
                        resultListener.onFail()
                }
                else {
                    resultListener.onFail(apiError)
                }
            }
        })
    }

    private fun deleteAddress(
            address: Address,
            resultListener: OnRequestCompleteListener
    ) {
        Log.d("AddressService", "AddressService::deleteAddress: deleting address: " + address.getLabel())

        // With no remote id there is nothing to send, so the listener fails at once and no request
        // is made; updateAddress applies the same check.
        if (address.getRemoteId().isEmpty()) {
            resultListener.onFail()
            return
        }

        /*
         * send it to the API
         */
        val request: Call<Any> = BaseBackend.getService().deleteAddress(address.getRemoteId())

        request.enqueue(object : ResponseParser<Any>() {
            override fun onResponse(isSuccessful: Boolean, response: Any?, apiError: ApiError?) {
                if (isSuccessful) {
                    resultListener.onComplete()
                } else {
                    resultListener.onFail(apiError)
                }
            }
        })
    }

    private fun fetchAddresses(
            resultListener: OnRequestCompleteListener
    ) {
        Log.d("AddressService", "AddressService::fetchAddresses: Fetching addresses")

        val request: Call<List<AddressDTO>> = BaseBackend.getService().getAddresses()

        request.enqueue(object : ResponseParser<List<AddressDTO>>() {
            override fun onResponse(
                    isSuccessful: Boolean,
                    response: List<AddressDTO>?,
                    apiError: ApiError?) {
                if (isSuccessful) {
                    if (response != null) {
                        // Order matters: every local address is soft-deleted first, then the
                        // fetched list is written with copyToRealmOrUpdate, so rows the server no
                        // longer returns stay flagged as deleted, and only then is a primary
                        // chosen among the rest.
                        deleteExistingAddresses()
                        saveAddresses(response)
                        validatePrimaryAddress()

                        resultListener.onComplete()
                    } else
                        resultListener.onFail()
                }
                else {
                    resultListener.onFail(apiError)
                }
            }
        })
    }

    private fun saveAddress(addressDTO: AddressDTO) {
        val realm = Realm.getDefaultInstance()

        try {
            // Each address gets its own transaction, and a failure is only printed, so
            // saveAddresses goes on to the next entry.
            realm.executeTransaction {
                realm.copyToRealmOrUpdate(Address.fromDTO(addressDTO))
            }
        } catch(e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    fun saveAddresses(addressesDTO: List<AddressDTO>) {
        var addressDTO: AddressDTO
        for (i in addressesDTO.indices) {
            addressDTO = addressesDTO[i]

            saveAddress(addressDTO)
        }
    }

    private fun selectAddress(
            address: Address,
            resultListener: OnRequestCompleteListener
    ) {
        Log.d("AddressService", "AddressService::selectAddress: selecting address: " + address.getLabel())

        /*
         * send it to the API
         */
        val request: Call<Any> = BaseBackend.getService().selectAddress(address.getRemoteId())

        request.enqueue(object : ResponseParser<Any>() {
            override fun onResponse(
                    isSuccessful: Boolean,
                    response: Any?,
                    apiError: ApiError?
            ) {
                if (isSuccessful) {
                    resultListener.onComplete()
                }
                else {
                    resultListener.onFail(apiError)
                }
            }
        })
    }

    private fun updateAddress(
            address: Address,
            resultListener: OnRequestCompleteListener
    ) {
        Log.d("AddressService", "AddressService::updateAddress: Updating address: " + address.getLabel())

        if (address.getRemoteId().isEmpty()) {
            resultListener.onFail()
            return
        }

        /*
         * send it to the API
         */
        val request: Call<AddressDTO> = BaseBackend.getService().updateAddress(
                address.getRemoteId(),
                address.getLabel(),
                address.getAddress(),
                address.getLat().toString(),
                address.getLng().toString(),
                address.getAddress(),
                address.getInstructions()
        )

        request.enqueue(object : ResponseParser<AddressDTO>() {
            override fun onResponse(isSuccessful: Boolean, response: AddressDTO?, apiError: ApiError?) {
                if (isSuccessful) {
                    resultListener.onComplete()
                }
                else {
                    resultListener.onFail(apiError)
                }
            }
        })
    }

    fun deleteExistingAddresses() {
        val realm = Realm.getDefaultInstance()
        // The query runs before the transaction; its results are live and are changed inside
        // executeTransaction on the same instance.
        val existingAddresses = realm.where(Address::class.java).equalTo("isDeleted", false).findAll()

        try {
            realm.executeTransaction {
                for (address in existingAddresses) {
                    // The row is flagged rather than removed, so it stays in the database but
                    // drops out of every isDeleted = false query.
                    address.setDeleted(true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    fun serveRequest(
            syncRequest: SyncRequest,
            resultListener: OnRequestCompleteListener
    ) {
        // FETCH_ADDRESSES needs no address, so it is checked before addresses is read; every other
        // request must carry at least one address, or the !! or first() throws.
        if (syncRequest.action == SyncRequestAction.FETCH_ADDRESSES.toString()) {
            fetchAddresses(resultListener)
            return
        }

        val address: Address = syncRequest.addresses!!.first()!!

        // Action is checked before type, so a SELECTED request becomes a selection whatever its
        // type.
        if (syncRequest.action == SyncRequestAction.SELECTED.toString()) {
            selectAddress(address, resultListener)
            return
        }

        if (syncRequest.type == SyncRequestType.CREATED.toString()) {
            createAddress(address, resultListener)
        } else if (syncRequest.type == SyncRequestType.UPDATED.toString()) {
            updateAddress(address, resultListener)
        } else if (syncRequest.type == SyncRequestType.DELETED.toString()) {
            deleteAddress(address, resultListener)
        } else {
            resultListener.onFail()
            Log.d("AddressService", "AddressService::serveRequest: Unhandled sync request")
        }
    }

    fun updateRemoteId(address: Address, id: String) {
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction {
                // Realm only allows changes to a managed object inside a write transaction, which
                // this opens on its own default instance.
                address.setRemoteId(id)
            }
        } catch(e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    fun validatePrimaryAddress() {
        val realm = Realm.getDefaultInstance()

        // An existing selection among non-deleted addresses is kept; otherwise the first
        // non-deleted address gets a SELECTED sync request, the action serveRequest turns into
        // selectAddress.
        var primaryAddress = realm.where(Address::class.java).equalTo("isDeleted", false).equalTo("isSelected", true).findFirst()
        if (primaryAddress == null) {
            primaryAddress = realm.where(Address::class.java).equalTo("isDeleted", false).findFirst()

            try {
                realm.executeTransaction {
                    val request = SyncRequest()
                    request.action = SyncRequestAction.SELECTED.toString()
                    // With no non-deleted addresses primaryAddress is null, and the ?. calls make
                    // the transaction do nothing.
                    primaryAddress?.getSyncRequests()?.add(request)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                realm.close()
            }
        } else {
            // Each branch closes the instance: the first one in its finally block, this one
            // directly.
            realm.close()
        }
    }
}
