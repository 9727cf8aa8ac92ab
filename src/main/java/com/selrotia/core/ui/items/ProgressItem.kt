/*
 * A data-free list row that inflates item_progress; PagedSheetFragment places one in its footer
 * adapter while a later page is loading.
 */
package com.selrotia.core.ui.items

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.selrotia.core.R
import com.mikepenz.fastadapter.items.AbstractItem

class ProgressItem: AbstractItem<ProgressItem.ViewHolder>() {

    override val layoutRes: Int get() = R.layout.item_progress

    override val type: Int get() = R.id.item_progress

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view = view
    }
}
