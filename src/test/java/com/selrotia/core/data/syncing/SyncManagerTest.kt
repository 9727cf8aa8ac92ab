package com.selrotia.core.data.syncing

import com.selrotia.AppTest
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test

class SyncManagerTest : AppTest() {

    @Test
    fun createFetchRequestKeepsOneRequestForAPendingAction() {
        SyncManager.createFetchRequest(SyncRequestAction.FETCH_CART)
        SyncManager.createFetchRequest(SyncRequestAction.FETCH_CART)

        val requests = Realm.getDefaultInstance().where(SyncRequest::class.java)
            .equalTo(SyncRequest.COLUMN_ACTION, SyncRequestAction.FETCH_CART.toString())
            .findAll()
        assertEquals(1, requests.size)
    }
}
