/*
 * Renders a MenuItemDTO as a featured-item card. bindView writes the name and the price formatted
 * by asCurrency, then shows the first entry of restaurantitemimagesSet through Picasso, or clears
 * the photo when the set is empty.
 */
package com.selrotia.user.ui.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.data.network.dto.MenuItemDTO
import com.selrotia.core.extensions.asCurrency
import com.selrotia.user.R
import com.mikepenz.fastadapter.items.ModelAbstractItem
import com.squareup.picasso.Picasso

class FeatureItemItem(featuredItem: MenuItemDTO) :
    ModelAbstractItem<MenuItemDTO, FeatureItemItem.ViewHolder>(featuredItem) {

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // Bind info
        holder.textViewTitle.text = model.name
        holder.textViewPrice.text = model.price.asCurrency()

        // Fetch image
        val imageDTO = model.restaurantitemimagesSet.firstOrNull()
        // With no image, the drawable is cleared and any pending Picasso load for this view is
        // cancelled. This way a recycled holder neither keeps the previous row's photo nor
        // receives it later when an earlier request finishes.
        if (imageDTO != null)
            Picasso.get().load(imageDTO.image).into(holder.imageViewPhoto)
        else holder.imageViewPhoto.setImageDrawable(null).also { Picasso.get().cancelRequest(holder.imageViewPhoto) }
    }

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun unbindView(holder: ViewHolder) {
        super.unbindView(holder)
    }

    /**
     * Layout inflated for each new holder, whose lookups in ViewHolder must match the ids in this
     * layout.
     */
    override val layoutRes: Int get() = R.layout.item_featured_item

    override val type: Int get() = R.id.item_featured_item

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        // Screen components
        var textViewTitle: AppCompatTextView = view.findViewById(R.id.textViewTitle)
        var textViewPrice: AppCompatTextView = view.findViewById(R.id.textViewPrice)
        var imageViewPhoto: AppCompatImageView = view.findViewById(R.id.imageViewPhoto)
    }
}
