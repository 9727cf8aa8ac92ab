/*
 * Renders one restaurant as a list row from the wrapped RestaurantDTO. FastAdapter inflates
 * item_restaurant, builds the ViewHolder once per view, and then calls bindView each time a view
 * shows this model. Views are reused across recycles, so bindView must overwrite every field it
 * touches, including clearing the image.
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

class RestaurantItem(restaurant: RestaurantDTO) : ModelAbstractItem<RestaurantDTO, RestaurantItem.ViewHolder>(restaurant) {

    override val layoutRes: Int
        get() = R.layout.item_restaurant
    /**
     * This view type is distinct from the other items' types, so FastAdapter never hands this
     * row's holder to an item with a different layout.
     */
    override val type: Int
        get() = R.id.item_restaurant

    override fun bindView(holder: RestaurantItem.ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        // Only the first image is shown. If there is no image, any pending load is cancelled and
        // the drawable is cleared, so a recycled row does not keep another restaurant's picture.
        model.restaurantimagesSet.firstOrNull()?.let {
            Picasso.get().load(it.image).into(holder.imageViewImage)
        } ?: kotlin.run { Picasso.get().cancelRequest(holder.imageViewImage); holder.imageViewImage.setImageDrawable(null) }

        holder.textViewName.text = model.name
        // When ratings is null, the row shows 0 and "0 Ratings" instead of blank text.
        holder.textViewRating.text = (model.ratings?.avgRating ?: 0).toString()

        holder.textViewRatingCount.text = "${model.ratings?.totalRatings ?: 0} Ratings"
        holder.textViewCategories.text = model.categoriesString
        // A null isHomeChef counts as false and hides the badge.
        holder.imageViewHomeChef.visibility = if (model.isHomeChef == true) View.VISIBLE else View.GONE
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun unbindView(holder: RestaurantItem.ViewHolder) {
        super.unbindView(holder)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        var imageViewImage: AppCompatImageView = view.findViewById(R.id.imageViewImage)
        var textViewName: AppCompatTextView = view.findViewById(R.id.textViewName)
        var textViewRating: AppCompatTextView = view.findViewById(R.id.textViewRating)
        var textViewRatingCount: AppCompatTextView = view.findViewById(R.id.textViewRatingCount)
        var textViewCategories: AppCompatTextView = view.findViewById(R.id.textViewCategories)
        var imageViewHomeChef: AppCompatImageView = view.findViewById(R.id.imageViewHomeChef)
    }
}
