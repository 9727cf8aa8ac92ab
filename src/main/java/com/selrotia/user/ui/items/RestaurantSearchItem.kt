/*
 * Renders a restaurant as a compact search-result row showing the first image, the name and the
 * categories text from the wrapped RestaurantDTO. FastAdapter builds the ViewHolder once per
 * inflated item_restaurant_search view and calls bindView on each reuse.
 */
package com.selrotia.user.ui.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.data.network.dto.RestaurantDTO
import com.selrotia.user.R
import com.mikepenz.fastadapter.items.ModelAbstractItem
import com.squareup.picasso.Picasso

class RestaurantSearchItem(restaurant: RestaurantDTO) : ModelAbstractItem<RestaurantDTO, RestaurantSearchItem.ViewHolder>(restaurant) {

    override val layoutRes: Int
        get() = R.layout.item_restaurant_search
    /**
     * Its own view type keeps these holders separate from RestaurantItem's, which bind a different
     * set of views.
     */
    override val type: Int
        get() = R.id.item_restaurant_search

    override fun bindView(holder: RestaurantSearchItem.ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        // If there are no images, the pending load is cancelled and the image is cleared, so a
        // recycled row shows nothing instead of an earlier result's picture.
        model.restaurantimagesSet.firstOrNull()?.let {
            Picasso.get().load(it.image).into(holder.imageViewImage)
        }  ?: kotlin.run { Picasso.get().cancelRequest(holder.imageViewImage); holder.imageViewImage.setImageDrawable(null) }

        holder.textViewName.text = model.name
        holder.textViewItems.text = model.categoriesString
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun unbindView(holder: RestaurantSearchItem.ViewHolder) {
        super.unbindView(holder)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        var imageViewImage: AppCompatImageView = view.findViewById(R.id.imageViewImage)
        var textViewName: AppCompatTextView = view.findViewById(R.id.textViewName)
        var textViewItems: AppCompatTextView = view.findViewById(R.id.textViewItems)
    }
}
