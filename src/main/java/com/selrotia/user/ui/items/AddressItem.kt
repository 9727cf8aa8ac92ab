/*
 * Shows one Address as a row in a FastAdapter list. The adapter inflates layoutRes, wraps it with
 * getViewHolder, then calls bindView to copy the model's label, address text and selection onto
 * the held views. Selection drives both the root view's selected state and the delete icon, so a
 * selected address never shows its delete control.
 */
package com.selrotia.user.ui.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.data.local.models.Address
import com.selrotia.user.R
import com.mikepenz.fastadapter.items.ModelAbstractItem

class AddressItem(address: Address) :
    ModelAbstractItem<Address, AddressItem.ViewHolder>(address) {

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // Set on every bind, true or false, because a recycled holder keeps whatever state the row
        // it last showed left behind.
        holder.viewRoot.isSelected = model.isSelected()

        // Bind info
        holder.textViewTitle.text = model.getLabel()
        holder.textViewDetail.text = model.getAddress()

        // Bind delete icon
        holder.imageViewDelete.visibility =
            if (!model.isSelected()) View.VISIBLE else View.GONE
    }

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun unbindView(holder: ViewHolder) {
        super.unbindView(holder)
    }

    override val layoutRes: Int get() = R.layout.item_address

    /**
     * Separate view type id, so the adapter only reuses this holder for other AddressItem rows.
     */
    override val type: Int get() = R.id.item_address

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        // Screen components
        var viewRoot: View = view
        var textViewTitle: AppCompatTextView = view.findViewById(R.id.textViewTitle)
        var textViewDetail: AppCompatTextView = view.findViewById(R.id.textViewDetail)
        var imageViewEdit: AppCompatImageView = view.findViewById(R.id.imageViewEdit)
        var imageViewDelete: AppCompatImageView = view.findViewById(R.id.imageViewDelete)
    }
}
