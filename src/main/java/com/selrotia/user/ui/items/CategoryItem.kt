/*
 * Shows one category as a selectable tile backed by a CategoryViewModel. isSelectedItem is copied
 * from the model once, at construction, and bindView draws the selected or unselected look from
 * that copy. Both icon variants are loaded with Picasso into stacked image views, and selection
 * picks which one is opaque, along with the title font and the selected-name card.
 */
package com.selrotia.user.ui.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.user.R
import com.selrotia.user.data.viewmodels.CategoryViewModel
import com.mikepenz.fastadapter.items.ModelAbstractItem
import com.squareup.picasso.Picasso

/**
 * identifier is read from model.position and its setter discards every value, so the id cannot be
 * reassigned and two models with the same position get the same id.
 */
class CategoryItem(category: CategoryViewModel) :
    ModelAbstractItem<CategoryViewModel, CategoryItem.ViewHolder>(category) {

    // Override properties
    override var identifier: Long
        get() = model.position.toLong()
        set(value) {}

    // Category item's properties
    var isSelectedItem = model.isSelectedItem

    /**
     * Both images load on every bind. Picasso's fit() waits until the view is measured, then
     * scales the image to its bounds, and centerInside keeps the whole icon visible.
     */
    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // Bind icons
        Picasso.get().load(model.category.image).fit().centerInside()
            .into(holder.imageViewDefault)
        Picasso.get().load(model.category.activeImage).fit().centerInside()
            .into(holder.imageViewSelected)

        // Bind image visibility and title
        holder.imageViewDefault.alpha = if (isSelectedItem) 0f else 1f
        // Alpha is used instead of visibility, so both images stay laid out and loaded. Selected
        // gives default 0 and selected 1, and unselected gives the reverse.
        holder.imageViewSelected.alpha = if (isSelectedItem) 1f else 0f
        holder.textViewName.text = model.category.name
        // The name goes into both text views, and only the card around the selected copy is
        // toggled. INVISIBLE rather than GONE keeps the card's space, so the tile does not change
        // size when selection changes.
        holder.textViewSelectedName.text = model.category.name

        // Update fonts
        holder.textViewName.typeface = ResourcesCompat
            .getFont(holder.textViewName.context, if (isSelectedItem) R.font.bold else R.font.medium)

        // Update visibility of the selected title card
        holder.cardViewSelectedName.visibility = if (isSelectedItem) View.VISIBLE else View.INVISIBLE
    }

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun unbindView(holder: ViewHolder) {
        super.unbindView(holder)
    }

    override val layoutRes: Int get() = R.layout.item_category

    override val type: Int get() = R.id.item_category

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        // Screen components
        var imageViewDefault: AppCompatImageView = view.findViewById(R.id.imageViewDefault)
        var imageViewSelected: AppCompatImageView = view.findViewById(R.id.imageViewSelected)
        var textViewName: AppCompatTextView = view.findViewById(R.id.textViewName)
        var textViewSelectedName: AppCompatTextView = view.findViewById(R.id.textViewSelectedName)
        var cardViewSelectedName: CardView = view.findViewById(R.id.cardViewSelectedName)
    }
}
