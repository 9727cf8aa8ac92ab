/*
 * Callback that receives the whole current cart list after each load or change.
 */
package com.selrotia.user.data

import com.selrotia.core.data.local.models.CartItem

interface OnCartUpdateListener {
    fun updateCart(cartItems: List<CartItem>)
}
