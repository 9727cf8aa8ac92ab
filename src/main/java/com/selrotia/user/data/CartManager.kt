/*
 * Keeps a live Realm query of cart items not flagged deleted and pushes a list copy of it to one
 * listener on load and on each change. loadCart must run first, because startCartObserver
 * dereferences the stored results with !!. Deleting flags an item inside a Realm transaction and
 * adjusts its sync requests, while fetchCart only queues a fetch through SyncManager.
 */
package com.selrotia.user.data

import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.core.data.syncing.SyncRequestAction
import com.selrotia.core.data.syncing.SyncRequestStatus
import com.selrotia.core.data.syncing.SyncRequestType

import io.realm.Realm
import io.realm.RealmResults

class CartManager : ICartManager {
    /**
     * Null until loadCart succeeds, so hasActiveCart reports false before then.
     */
    private var cartItemsResult: RealmResults<CartItem>? = null
    private var onCartUpdateListener: OnCartUpdateListener? = null

    private fun updateCart(cartItems: List<CartItem>) {
        onCartUpdateListener?.updateCart(cartItems)
    }

    override fun deleteCart() {
        // Deletes one item at a time, each in its own transaction with its own Realm instance.
        cartItemsResult?.forEach { item ->
            deleteCartItem(item)
        }
    }

    override fun deleteCartItem(cartItem: CartItem) {
        val realm = Realm.getDefaultInstance()
        try {
            // A pending CREATED request that still holds this item
            val syncRequest = realm.where(SyncRequest::class.java)
                    .equalTo("status", SyncRequestStatus.PENDING.toString())
                    .equalTo("type", SyncRequestType.CREATED.toString()).findAll()
                    .firstOrNull { syncRequest ->
                        syncRequest.cartItems?.any { item -> item.getId() == cartItem.getId() } == true
                    }

            // Either drops the matched request or, when none matched, queues a DELETED request on
            // the item; any failure is printed and swallowed, and the Realm is closed either way.
            realm.executeTransaction {
                runDeleteCartItemAction(cartItem, syncRequest, realm)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    override fun fetchCart() {
        SyncManager.createFetchRequest(SyncRequestAction.FETCH_CART)
    }

    override fun hasActiveCart(): Boolean = cartItemsResult != null && cartItemsResult!!.isNotEmpty()

    override fun loadCart(onCartUpdateListener: OnCartUpdateListener?) {
        this.onCartUpdateListener = onCartUpdateListener
        val realm = Realm.getDefaultInstance()
        try {
            cartItemsResult = realm.where(CartItem::class.java)
                    .equalTo("isDeleted", false).findAll()
            startCartObserver()
            updateCart(cartItemsResult!!.toList())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    override fun startCartObserver() {
        // Clearing first keeps repeated calls from stacking listeners, but
        // removeAllChangeListeners also drops listeners added elsewhere on the same results.
        stopCartObserver()
        updateCart(cartItemsResult!!.toList())
        cartItemsResult?.addChangeListener { results: RealmResults<CartItem>? ->
            onCartResultsChanged(this, results!!) }
    }

    override fun stopCartObserver() {
        cartItemsResult?.removeAllChangeListeners()
    }

    companion object {
        /**
         * Example: an item listed in a pending CREATED request has that request deleted and gains
         * nothing new; an item with no such request gets a new DELETED request appended to its own
         * sync requests.
         */
        fun runDeleteCartItemAction(item: CartItem, request: SyncRequest?, realm: Realm) {
            item.setDeleted(true)
            // An item not yet created on the server only needs its pending request dropped
            if (request == null) {
                val deleteRequest = SyncRequest()
                deleteRequest.type = SyncRequestType.DELETED.toString()
                item.getSyncRequests().add(deleteRequest)
            } else {
                request.deleteFromRealm()
            }
        }

        fun onCartResultsChanged(manager: CartManager, results: RealmResults<CartItem>) {
            // Ignores the passed results and copies the manager's stored query into a plain list
            // for the listener.
            manager.updateCart(manager.cartItemsResult!!.toList())
        }
    }
}
