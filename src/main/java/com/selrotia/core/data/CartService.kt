/*
 * Turns queued cart sync requests into backend calls and keeps the local Realm cart in step with
 * the results. serveRequest dispatches by action and type. Create and update send the menu item
 * id, quantity, instructions and any selected variations. A successful create stores the server's
 * item id as the remote id, and update and delete need that id before they can address the item.
 * Fetch marks the whole local cart deleted, then writes the server's items back with their
 * restaurant. Every path reports its outcome through the given OnRequestCompleteListener.
 */
package com.selrotia.core.data

import android.util.Log

import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.data.local.models.Restaurant
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.network.dto.CartItemDTO
import com.selrotia.core.data.network.dto.RestaurantDTO
import com.selrotia.core.data.network.request.CartRequest
import com.selrotia.core.data.network.response.AddToCartResponse
import com.selrotia.core.data.network.response.CartResponse
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.data.syncing.OnRequestCompleteListener
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.core.data.syncing.SyncRequestAction
import com.selrotia.core.data.syncing.SyncRequestType

import io.realm.Realm

object CartService {

    private const val TAG = "CartService"

    /**
     * Only selected variations are sent, each with the ids of its selected items converted to Int.
     * For example, a selected variation 3 whose items 7 and 8 are selected and unselected becomes
     * {"id": 3, "variation_items": [7]}.
     */
    private fun createCart(cartItem: CartItem, resultListener: OnRequestCompleteListener) {
        Log.d(TAG, "CartService::createCart: Creating cart: ${cartItem.getMenuItem()!!.name}")

        val variations = arrayListOf<MutableMap<String, Any?>>()

        cartItem.getVariations().forEach {

            if (it.isSelected) {
                var selectedIds = arrayListOf<Int>()
                it.items.forEach {
                    if (it.isSelected)
                        selectedIds.add(it.id.toInt())
                }
                variations.add(mutableMapOf(
                        "id" to it.id,
                        "variation_items" to selectedIds
                ))
            }
        }

        val cartRequest = CartRequest(cartItem.getMenuItem()!!.id.toInt(),
                cartItem.getQuantity(),
                cartItem.getInstructions())

        // When nothing is selected, the variations field is left at whatever CartRequest defaults
        // to.
        if (variations.isNotEmpty()) cartRequest.variations = variations

        val request = BaseBackend.getService().createCartItem(cartRequest)
        request.enqueue(object : ResponseParser<AddToCartResponse>() {
            override fun onResponse(isSuccessful: Boolean, response: AddToCartResponse?, error: ApiError?) {
                // Success is judged only by whether a parsed body arrived, and isSuccessful is not
                // read. A null body calls onFail with no error.
                response?.run {
                    // The returned item id becomes the remote id, which updateCart and deleteCart
                    // later need to reach this item on the server.
                    updateRemoteId(cartItem, this.itemId.toString())
                    resultListener.onComplete()
                } ?: run {
                    resultListener.onFail()
                }
            }

        })
    }

    private fun deleteCart(cartItem: CartItem, resultListener: OnRequestCompleteListener) {
        Log.d(TAG, "CartService::deleteCart: deleting cart: ${cartItem.getMenuItem()!!.name}")

        // An item with no remote id fails at once without a network call.
        if (cartItem.getRemoteId().isEmpty()) {
            resultListener.onFail()
            return
        }

        BaseBackend.getService().deleteCartItem(cartItem.getRemoteId())
                .enqueue(object : ResponseParser<Any>() {

                    override fun onResponse(isSuccessful: Boolean, response: Any?, error: ApiError?) {
                        if (isSuccessful) resultListener.onComplete()
                        else resultListener.onFail(error)
                    }
                })
    }

    private fun fetchCart(resultListener: OnRequestCompleteListener) {
        Log.d(TAG, "CartService::fetchCart: Fetching cart")

        BaseBackend.getService().getCart().enqueue(object : ResponseParser<CartResponse>() {
            override fun onResponse(isSuccessful: Boolean, response: CartResponse?, error: ApiError?) {
                // On success the local cart is cleared before the server copy is saved. A response
                // whose cartId is null therefore leaves every local item marked deleted, and the
                // call still reports completion.
                if (isSuccessful) {
                    deleteCart()
                    response?.let {
                        if (it.cartId != null)
                            saveCart(it)
                    }

                    resultListener.onComplete()
                } else resultListener.onFail(error)
            }
        })
    }

    /**
     * Each item is written in its own transaction on a freshly opened default Realm.
     * copyToRealmOrUpdate replaces an existing object with the same primary key, so a repeated
     * fetch overwrites rather than duplicates. An exception is printed and swallowed, so saveCart
     * still goes on to the remaining items.
     */
    private fun saveCartItem(item: CartItemDTO, restaurant: RestaurantDTO) {
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction(Realm.Transaction {
                val cartItem = CartItem.fromDTO(item)
                cartItem.setRestaurant(Restaurant.fromDTO(restaurant))
                realm.copyToRealmOrUpdate(cartItem)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    /**
     * This builds the same variations payload as createCart and needs a remote id first.
     */
    private fun updateCart(cartItem: CartItem, resultListener: OnRequestCompleteListener) {
        Log.d(TAG, "CartService::updateCart: Updating cart: ${cartItem.getMenuItem()!!.name}")

        if (cartItem.getRemoteId().isEmpty()) {
            resultListener.onFail()
            return
        }

        val variations = arrayListOf<MutableMap<String, Any?>>()

        cartItem.getVariations().forEach {

            if (it.isSelected) {
                var selectedIds = arrayListOf<Int>()
                it.items.forEach {
                    if (it.isSelected)
                        selectedIds.add(it.id.toInt())
                }
                variations.add(mutableMapOf(
                        "id" to it.id,
                        "variation_items" to selectedIds
                ))
            }
        }

        val cartRequest = CartRequest(cartItem.getMenuItem()!!.id.toInt(),
                cartItem.getQuantity(),
                cartItem.getInstructions())

        if (variations.isNotEmpty()) cartRequest.variations = variations


        BaseBackend.getService().updateCartItem(cartItem.getRemoteId(), cartRequest)
                .enqueue(object : ResponseParser<Any>() {
                    override fun onResponse(isSuccessful: Boolean, response: Any?, error: ApiError?) {
                        if (isSuccessful) resultListener.onComplete()
                        else resultListener.onFail(error)
                    }

                })
    }

    /**
     * Both items and restaurant must be non-null, or the !! throws. Every item is stored with the
     * cart's single restaurant.
     */
    fun saveCart(cartResponse: CartResponse) {
        cartResponse.items!!.forEach {
            saveCartItem(it, cartResponse.restaurant!!)
        }
    }

    fun serveRequest(syncRequest: SyncRequest, resultListener: OnRequestCompleteListener) {
        // FETCH_CART is checked before the type, so a fetch request ignores its type and its cart
        // items.
        if (syncRequest.action == SyncRequestAction.FETCH_CART.toString()) {
            fetchCart(resultListener)
        } else {
            // Only the first cart item of a request is used, and a null or empty list throws here.
            val cartItem = syncRequest.cartItems!!.first()!!
            if (syncRequest.type == SyncRequestType.CREATED.toString()) {
                createCart(cartItem, resultListener)

            } else if (syncRequest.type == SyncRequestType.UPDATED.toString()) {
                updateCart(cartItem, resultListener)

            } else if (syncRequest.type == SyncRequestType.DELETED.toString()) {
                deleteCart(cartItem, resultListener)

            } else {
                // An unknown type fails with no ApiError attached.
                resultListener.onFail()
                Log.d(TAG, "CartService::serveRequest: Unhandled sync request")
            }
        }
    }

    fun updateRemoteId(cartItem: CartItem, id: String) {
        val realm = Realm.getDefaultInstance()

        try {
            // The id is written to the passed object inside a transaction on a newly opened
            // default Realm. That Realm is closed afterwards, and any failure is only printed.
            realm.executeTransaction { cartItem.setRemoteId(id) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    // Marks every cart item that is not yet deleted as deleted.
    fun deleteCart() {
        val realm = Realm.getDefaultInstance()
        // The query runs on the same instance as the transaction, so the results stay usable until
        // the close in finally.
        val results = realm.where(CartItem::class.java)
                .equalTo("isDeleted", false)
                .findAll()

        try {
            realm.executeTransaction { results.forEach { it.setDeleted(true) } }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }
}
