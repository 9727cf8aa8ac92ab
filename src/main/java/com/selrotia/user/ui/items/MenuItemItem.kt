/*
 * Renders one menu entry from a MenuItemDTO in a FastAdapter list, numbering it by the position
 * given at construction. The adapter inflates the layout and builds a ViewHolder, which looks up
 * the three text views once. bindView then fills the title, description and price from the model
 * on every bind, so a recycled holder shows only the current entry.
 */
package com.selrotia.user.ui.items

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.data.network.dto.MenuItemDTO
import com.selrotia.core.extensions.asCurrency
import com.selrotia.user.R
import com.mikepenz.fastadapter.items.ModelAbstractItem

/**
 * position is a var that both the title number and identifier read, so assigning a new value
 * changes both of them on the next bind.
 */
class MenuItemItem(menuItem: MenuItemDTO, var position: Int) : ModelAbstractItem<MenuItemDTO, MenuItemItem.ViewHolder>(menuItem) {
    override val layoutRes: Int
        get() = R.layout.item_menu_item
    override val type: Int
        get() = R.id.item_menu_item

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // position is zero-based, so position 0 shows as "#1. " followed by the name.
        holder.textViewTitle.text = "#${position + 1}. ${model.name}"
        holder.textViewDescription.text = model.description
        holder.textViewPrice.text = model.price.asCurrency()
    }

    // The identifier follows the item's position; assignments are ignored.
    override var identifier: Long
        get() = position.toLong()
        set(value) {}

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var textViewTitle: AppCompatTextView = view.findViewById(R.id.textViewTitle)
        var textViewDescription: AppCompatTextView = view.findViewById(R.id.textViewDescription)
        var textViewPrice: AppCompatTextView = view.findViewById(R.id.textViewPrice)
    }
}
