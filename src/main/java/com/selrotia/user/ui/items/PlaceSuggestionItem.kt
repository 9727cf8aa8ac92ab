/*
 * Shows one Places autocomplete prediction in the address search list, with the primary text as
 * the title and the secondary text as the detail. The caller passes isLast for each item, so only
 * the row flagged that way shows the Google attribution image.
 */
package com.selrotia.user.ui.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.user.R
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.mikepenz.fastadapter.items.ModelAbstractItem

class PlaceSuggestionItem(suggestion: AutocompletePrediction, private val isLast: Boolean) :
    ModelAbstractItem<AutocompletePrediction, PlaceSuggestionItem.ViewHolder>(suggestion) {
    override val layoutRes: Int
        get() = R.layout.item_address_search
    override val type: Int
        get() = R.id.item_address_search

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // Passing null as the style returns the plain text, with no highlighting of the matched
        // parts.
        holder.textViewTitle.text = model.getPrimaryText(null)
        holder.textViewDetail.text = model.getSecondaryText(null)
        // Visibility is set both ways because holders are recycled. Without the GONE branch, a row
        // reused for another position would keep the image it showed as the last row.
        holder.imageViewGoogleAttribution.visibility = if (isLast) View.VISIBLE else View.GONE
    }

    override fun unbindView(holder: ViewHolder) {
        super.unbindView(holder)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var textViewTitle: AppCompatTextView = view.findViewById(R.id.textViewTitle)
        var textViewDetail: AppCompatTextView = view.findViewById(R.id.textViewDetail)
        var imageViewGoogleAttribution: View = view.findViewById<AppCompatImageView>(R.id.imageViewGoogleAttribution)
    }
}
