/*
 * Checks that a FETCH_ADDRESSES sync makes the backend's list the local one: an address stored
 * only locally gets marked deleted, the one created on the backend is stored field by field, and
 * the backend's only address ends up primary.
 */
package com.selrotia.core.data

import com.selrotia.AppTest
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequestAction.FETCH_ADDRESSES
import io.realm.Realm
import org.junit.Assert.*
import org.junit.Test

class AddressServiceTest : AppTest() {

    @Test
    fun fetchingReplacesTheLocalAddressesWithTheBackendOnesAndMakesOnePrimaryWhenNoneIs() {
        val old = selectAddress(label = "Old")
        signIn()
        val service = BaseBackend.getService()
        val gym = service.createAddress("Gym", "", "31.5", "74.3", "Canal Road", "Side gate").execute().body()!!
        // With the seeded primary gone, Gym is the backend's only address and not primary, which
        // the final wait relies on.
        service.deleteAddress("1").execute() // the seeded primary address

        SyncManager.createFetchRequest(FETCH_ADDRESSES)
        waitUntil { old.isDeleted() }
        val fetched = Realm.getDefaultInstance().where(Address::class.java).equalTo("isDeleted", false).findAll().single()
        // lat and lng were sent as the strings "31.5" and "74.3" and are read back as doubles that
        // print the same, hence "31.5,74.3".
        assertEquals(listOf("${gym.id}", "Gym", "Canal Road", "Side gate", "31.5,74.3"), fetched.run {
            listOf(getRemoteId(), getLabel(), getAddress(), getInstructions(), "${getLat()},${getLng()}")
        })
        waitUntil { service.getAddresses().execute().body()!!.single().primary }
    }
}
