/*
 * Renders one CartItem as a cart row: bindView writes the quantity, the linked menu item's name
 * and the total as currency into views that the ViewHolder looks up once when it is created.
 */
package com.selrotia.user.ui.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.extensions.asCurrency
import com.selrotia.user.R
import com.mikepenz.fastadapter.items.ModelAbstractItem

class CartItemItem(cartItem: CartItem) :
    ModelAbstractItem<CartItem, CartItemItem.ViewHolder>(cartItem) {

    /**
     * Requires getMenuItem() to be non-null when the row is bound, since the !! on the title line
     * throws NullPointerException otherwise.
     */
    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // Bind quantity info
        holder.textViewQuantity.text = model.getQuantity().toString()

        // Bind item info
        holder.textViewTitle.text = model.getMenuItem()!!.name
        // The total comes from the model's getTotal and is formatted by the asCurrency extension.
        holder.textViewTotal.text = model.getTotal().asCurrency()
    }

    override fun getViewHolder(v: View) = ViewHolder(v)

    override val layoutRes: Int get() = R.layout.item_cart_item

    /**
     * Own view type id, so holders are shared only among CartItemItem rows.
     */
    override val type: Int get() = R.id.item_cart_item

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        // Screen components
        var textViewQuantity: AppCompatTextView = view.findViewById(R.id.textViewQuantity)
        var textViewTitle: AppCompatTextView = view.findViewById(R.id.textViewTitle)
        var textViewTotal: AppCompatTextView = view.findViewById(R.id.textViewTotal)
        var imageViewDelete: AppCompatImageView = view.findViewById(R.id.imageViewDelete)
    }
}
