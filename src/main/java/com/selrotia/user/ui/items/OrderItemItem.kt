/*
 * Displays one line of an order from a CartItemDTO: the quantity, the item name and the line total
 * formatted as currency. bindView writes these into the three text views that ViewHolder looks up
 * once, when it is created.
 */
package com.selrotia.user.ui.items

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.data.network.dto.CartItemDTO
import com.selrotia.core.extensions.asCurrency
import com.selrotia.user.R
import com.mikepenz.fastadapter.items.ModelAbstractItem

class OrderItemItem(cartItem: CartItemDTO) : ModelAbstractItem<CartItemDTO, OrderItemItem.ViewHolder>(cartItem) {
    override val layoutRes: Int
        get() = R.layout.item_order_item
    override val type: Int
        get() = R.id.item_order_item

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        holder.textViewQuantity.text = model.quantity.toString()
        // The !! throws a NullPointerException during binding if the cart entry has no item, so
        // every model passed in must carry one.
        holder.textViewTitle.text = model.item!!.name
        holder.textViewTotal.text = model.itemTotal.asCurrency()
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var textViewQuantity: AppCompatTextView = view.findViewById(R.id.textViewQuantity)
        var textViewTitle: AppCompatTextView = view.findViewById(R.id.textViewTitle)
        var textViewTotal: AppCompatTextView = view.findViewById(R.id.textViewTotal)
    }
}
