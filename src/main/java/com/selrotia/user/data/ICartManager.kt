/*
 * Contract for loading, observing, fetching and deleting the cart; loadCart's listener defaults to
 * null.
 */
package com.selrotia.user.data

import com.selrotia.core.data.local.models.CartItem

interface ICartManager {
    fun deleteCart()
    fun deleteCartItem(cartItem: CartItem)
    fun fetchCart()
    fun hasActiveCart(): Boolean
    fun loadCart(onCartUpdateListener: OnCartUpdateListener? = null)
    fun startCartObserver()
    fun stopCartObserver()
}
