/*
 * Renders a Variation as a FastAdapter header row in a RecyclerView. getViewHolder wraps the
 * inflated layout, and ViewHolder looks up the card and two text views once. bindView then fills
 * them from the model each time the row is bound. The card color is chosen from isRequired and may
 * then be overridden, so the last matching rule wins.
 */
package com.selrotia.user.ui.items

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.data.local.models.Variation
import com.selrotia.user.R
import com.mikepenz.fastadapter.items.ModelAbstractItem

class VariationItem(variation: Variation) : ModelAbstractItem<Variation, VariationItem.ViewHolder>(variation) {
    override val layoutRes: Int
        get() = R.layout.item_variation_header
    override val type: Int
        get() = R.id.item_variation_header

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        holder.textViewTitle.text = model.name
        holder.textViewType.text = if (model.isRequired) "Required" else "Optional"
        // Both branches set a color, so a recycled card never keeps the previous row's background.
        if (model.isRequired) {
            holder.cardView.setCardBackgroundColor(Color.parseColor("#F9DB71"))
        } else {
            holder.cardView.setCardBackgroundColor(
                holder.cardView.context.getColor(R.color.light_grey)
            )
        }
        // Runs after the first branch so its color replaces the required color: with isRequired
        // true and requireSelection() false, the card ends on this second fixed color. Optional
        // variations never reach this line.
        if (model.isRequired && !model.requireSelection()) {
            holder.cardView.setCardBackgroundColor(Color.parseColor("#6fde8b"))
        }
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun unbindView(holder: ViewHolder) {
        super.unbindView(holder)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var cardView: CardView = view.findViewById(R.id.cardView)
        var textViewTitle: AppCompatTextView = view.findViewById(R.id.textViewTitle)
        var textViewType: AppCompatTextView = view.findViewById(R.id.textViewType)

    }
}
