/*
 * Renders one selectable VariationItem option as a card row, with isExclusive choosing between two
 * looks. On every bind, bindView writes the title, price, corner radius, tick and card style from
 * the model and the flag. ViewHolder caches the four views it needs. Selection is read from
 * model.isSelected, so a change shows only after the item is bound again.
 */
package com.selrotia.user.ui.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.extensions.asCurrency
import com.selrotia.core.utils.DisplayUtil
import com.selrotia.user.R
import com.google.android.material.card.MaterialCardView
import com.mikepenz.fastadapter.items.ModelAbstractItem

/**
 * isExclusive is mutable and read only in bindView, so changing it takes effect on the next bind.
 */
class VariationItemItem(
    variationItem: com.selrotia.core.data.local.models.VariationItem,
    var isExclusive: Boolean
) : ModelAbstractItem<com.selrotia.core.data.local.models.VariationItem, VariationItemItem.ViewHolder>(variationItem) {
    override val layoutRes: Int
        get() = R.layout.item_variation_item
    override val type: Int
        get() = R.id.item_variation_item

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        holder.textViewTitle.text = model.name
        holder.textViewPrice.text = "+ " + model.price.asCurrency()
        // A price of exactly 0.0 hides the label, so "+ " with a zero amount never shows. Any
        // other value, including a negative one, stays visible.
        holder.textViewPrice.visibility = if (model.price == 0.0) View.GONE else View.VISIBLE
        // Exclusive options get a 10 dp radius and the rest 3 dp, converted to pixels for the
        // device's density.
        holder.cardView.radius = DisplayUtil.dp2px(
            holder.cardView.context,
            if (isExclusive) 10 else 3
        ).toFloat()
        // Hidden first so a recycled view never keeps a tick from an earlier binding. Only the
        // selected, non-exclusive case shows it again.
        holder.imageViewTick.visibility = View.GONE
        if (model.isSelected) {
            holder.cardView.strokeWidth = 0
            holder.cardView.setCardBackgroundColor(
                holder.cardView.context.getColor(R.color.primary)
            )
            if (!isExclusive) {
                holder.imageViewTick.visibility = View.VISIBLE
            }

        } else {
            // Unselected cards get a 1 dp outline on white, while the selected branch sets the
            // stroke to zero. Both states therefore fully reset a recycled card.
            holder.cardView.strokeWidth = DisplayUtil.dp2px(holder.cardView.context, 1)
            holder.cardView.setCardBackgroundColor(
                holder.cardView.context.getColor(R.color.white)
            )
        }
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun unbindView(holder: ViewHolder) {
        super.unbindView(holder)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var textViewTitle: AppCompatTextView = view.findViewById(R.id.textViewTitle)
        var textViewPrice: AppCompatTextView = view.findViewById(R.id.textViewPrice)
        var cardView: MaterialCardView = view.findViewById(R.id.cardView)
        var imageViewTick: AppCompatImageView = view.findViewById(R.id.imageViewTick)
    }
}
