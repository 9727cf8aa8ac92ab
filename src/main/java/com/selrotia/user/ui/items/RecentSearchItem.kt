/*
 * Shows one saved RecentSearch as a row whose title is the search text. The ViewHolder also holds
 * the delete icon, which bindView leaves untouched, and this item sets no listener on it.
 */
package com.selrotia.user.ui.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.user.R
import com.selrotia.user.data.local.RecentSearch
import com.mikepenz.fastadapter.items.ModelAbstractItem

class RecentSearchItem(recentSearch: RecentSearch) : ModelAbstractItem<RecentSearch, RecentSearchItem.ViewHolder>(recentSearch) {
    override val layoutRes: Int
        get() = R.layout.item_recent_search
    override val type: Int
        get() = R.id.item_recent_search

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        holder.textViewTitle.text = model.text
    }

    override fun unbindView(holder: ViewHolder) {
        super.unbindView(holder)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var textViewTitle: AppCompatTextView = view.findViewById(R.id.textViewTitle)
        /**
         * This field is public, so code that holds the ViewHolder can reach the delete icon
         * directly.
         */
        var imageViewDelete: AppCompatImageView = view.findViewById(R.id.imageViewDelete)
    }
}
