/*
 * Shows one menu section from a restaurant's details as a row with its title and item count.
 */
package com.selrotia.user.ui.items

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.user.R
import com.selrotia.user.data.network.dto.RestaurantDetailDTO
import com.mikepenz.fastadapter.items.ModelAbstractItem

class MenuItem(menu: RestaurantDetailDTO.MenuDTO) :
    ModelAbstractItem<RestaurantDetailDTO.MenuDTO, MenuItem.ViewHolder>(menu) {

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // Bind info
        holder.textViewTitle.text = model.menu
        // %02d pads to at least two digits: a count of 5 shows as 05, 12 stays 12, and 123 is
        // printed in full.
        holder.textViewCount.text = String.format("%02d", model.count)
    }

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun unbindView(holder: ViewHolder) {
        super.unbindView(holder)
    }

    override val layoutRes: Int get() = R.layout.item_menu

    /**
     * Separate view type id, so these holders are reused only for other MenuItem rows.
     */
    override val type: Int get() = R.id.item_menu

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        // Screen components
        var textViewTitle: AppCompatTextView = view.findViewById(R.id.textViewTitle)
        var textViewCount: AppCompatTextView = view.findViewById(R.id.textViewCount)
    }
}
