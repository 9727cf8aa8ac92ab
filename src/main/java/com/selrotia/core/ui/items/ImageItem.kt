/*
 * Shows one ImageDTO as a list row by loading the DTO's image URL into the row's image view with
 * Picasso each time the row is bound. layoutRes and type tie the row to the item_image layout and
 * view type, and ViewHolder looks up imageView once when it is created.
 */
package com.selrotia.core.ui.items

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.selrotia.core.R
import com.selrotia.core.data.network.dto.ImageDTO
import com.mikepenz.fastadapter.items.ModelAbstractItem
import com.squareup.picasso.Picasso

class ImageItem(image: ImageDTO) : ModelAbstractItem<ImageDTO, ImageItem.ViewHolder>(image) {

    override val layoutRes: Int get() = R.layout.item_image

    override val type: Int get() = R.id.item_image

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // Picasso loads the image asynchronously into the reused view, so a recycled holder gets
        // its new image on rebind.
        Picasso.get()
            .load(model.image)
            .into(holder.imageView)
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun unbindView(holder: ViewHolder) {
        super.unbindView(holder)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view = view
        var imageView: AppCompatImageView = view.findViewById(R.id.imageView)
    }
}
