/*
 * Shows one cart line in an order summary as its quantity, the menu item's name and a total
 * formatted with asCurrency. FastAdapter inflates item_summary_item, builds the ViewHolder once
 * per view, and calls bindView with the wrapped CartItem.
 */
package com.selrotia.user.ui.items

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.extensions.asCurrency
import com.selrotia.user.R
import com.mikepenz.fastadapter.items.ModelAbstractItem

class SummaryItemItem(cartItem: CartItem) : ModelAbstractItem<CartItem, SummaryItemItem.ViewHolder>(cartItem) {

    override val layoutRes: Int
        get() = R.layout.item_summary_item
    override val type: Int
        get() = R.id.item_summary_item

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        holder.textViewQuantity.text = "${model.getQuantity()}"
        // The cart item must hold a menu item at this point, because a null one throws instead of
        // showing an empty title.
        holder.textViewTitle.text = model.getMenuItem()!!.name
        // The price comes from the value CartItem computes in getTotal(), not from a field on the
        // menu item.
        holder.textViewPrice.text = model.getTotal().asCurrency()

    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun unbindView(holder: ViewHolder) {
        super.unbindView(holder)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        var textViewQuantity: AppCompatTextView = view.findViewById(R.id.textViewQuantity)
        var textViewTitle: AppCompatTextView = view.findViewById(R.id.textViewTitle)
        var textViewPrice: AppCompatTextView = view.findViewById(R.id.textViewPrice)
    }
}
