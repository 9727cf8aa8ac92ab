package com.selrotia.core.data

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.network.request.CartRequest
import com.selrotia.core.data.network.response.CartResponse
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.core.data.syncing.SyncRequestStatus
import com.selrotia.user.R
import com.selrotia.user.data.CartManager
import com.selrotia.user.ui.activities.CartActivity
import com.selrotia.user.ui.activities.CartTest
import com.selrotia.user.ui.activities.VariationsActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Robolectric

class CartServiceTest : CartTest() {

    /** The user's active cart on the server. */
    private fun serverCart(): CartResponse = BaseBackend.getService().getCart().execute().body()!!

    /** Once the sync queue has nothing left to send. */
    private fun synced() = Realm.getDefaultInstance().where(SyncRequest::class.java)
        .equalTo("status", SyncRequestStatus.PENDING.toString()).or().equalTo("status", SyncRequestStatus.SERVING.toString()).findAll().isEmpty()

    @Test
    fun theCartIsKeptInStepWithTheServerThroughTheSyncQueue() {
        signIn()
        // Wakes the queue as the app does after sign-in; without this nothing is sent.
        SyncManager.awake()

        // CREATED posts the item and keeps the server's item id; the screen's FETCH_CART then stores the server's copy
        add("burger-lab", "classic-beef-burger", 2, 4)
        val added = cart.single()
        waitUntil { synced() }
        var line = serverCart().items!!.single()
        assertEquals(line.id.toString(), added.getRemoteId())
        assertEquals(listOf(101, 1), listOf(line.item.id, line.quantity))
        assertEquals(listOf(1102, 1201), line.variations.flatMap { v -> v.variationItems.map { it.id } })
        // The fetched copy replaced the local row: it keeps the same remote id but has a new local
        // id.
        assertNotEquals(added.getId(), cart.single().getId())
        // 950 is the line total stored from the server's copy.
        assertEquals(listOf(added.getRemoteId(), "Burger Lab", "950"), cart.single().let { listOf(it.getRemoteId(), it.getRestaurant()!!.name, it.getTotal().toInt().toString()) })

        // UPDATED sends an edit for that id
        start(VariationsActivity.getIntent(ApplicationProvider.getApplicationContext(), cart.single().getId())).apply {
            findViewById<View>(R.id.imageViewPlus).performClick()
            findViewById<View>(R.id.cardViewAdd).performClick()
        }
        waitUntil { synced() }
        // Quantity 2 doubles the 950 line to 1900.
        assertEquals(listOf(2, 1900.0), serverCart().items!!.single().let { listOf(it.quantity, it.itemTotal) })

        // DELETED: removing it on the cart screen removes it on the server
        val screen = Robolectric.buildActivity(CartActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), CartActivity::class.java)).setup().get()
        row(screen, 0).findViewById<View>(R.id.imageViewDelete).performClick()
        waitUntil { synced() }
        // Deleting the only line leaves the server with no active cart, so cartId is null.
        assertEquals(null, serverCart().cartId)

        // FETCH_CART: the server's cart (filled here from elsewhere) replaces the local one
        BaseBackend.getService().createCartItem(CartRequest(303, 2, "")).execute()
        CartManager().fetchCart()
        waitUntil { synced() }
        line = serverCart().items!!.single()
        assertEquals(listOf(line.id.toString(), "Seekh Kabab (4 pcs)", "2", "Lahori Dhaba"),
            cart.single().let { listOf(it.getRemoteId(), it.getMenuItem()!!.name, it.getQuantity().toString(), it.getRestaurant()!!.name) })
    }
}
