/*
 * Shows one order summary card from an OrderDTO: the first image, the restaurant, the item count
 * and a status area. bindView sets every view on each bind because holders are recycled and would
 * otherwise keep the previous order's state. The status string chooses between the tracking text
 * and the status badge, and getStatusColor gives the badge's background and text color.
 */
package com.selrotia.user.ui.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.extensions.counted
import com.selrotia.user.R
import com.selrotia.user.data.network.dto.OrderDTO
import com.mikepenz.fastadapter.items.ModelAbstractItem
import com.squareup.picasso.Picasso

class OrderItem(order: OrderDTO) : ModelAbstractItem<OrderDTO, OrderItem.ViewHolder>(order) {
    override val layoutRes: Int
        get() = R.layout.item_order
    override val type: Int
        get() = R.id.item_order

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // When the order has an image, Picasso loads the first one. When the list is empty, the
        // image is cleared and any pending Picasso request for this view is cancelled, so a load
        // begun for an earlier bound order does not fill it later.
        model.images.firstOrNull()?.let { image ->
            Picasso.get().load(image.image).into(holder.imageViewImage)
        } ?: holder.imageViewImage.setImageDrawable(null).also { Picasso.get().cancelRequest(holder.imageViewImage) }

        holder.textViewName.text = model.restaurant
        holder.textViewItems.text = "Item".counted(model.itemCount)
        // Only the exact lowercase string "out for delivery" matches. Then the tracking text shows
        // and the badge hides; any other status does the reverse.
        val isOutForDelivery = model.status == "out for delivery"
        holder.textViewTrack.visibility = if (isOutForDelivery) View.VISIBLE else View.GONE
        holder.cardViewStatus.visibility = if (isOutForDelivery) View.GONE else View.VISIBLE
        holder.textViewStatus.text = model.status.capitalize()

        holder.viewStatusBackground.setBackgroundColor(model.getStatusColor(holder.viewStatusBackground.context))
        holder.textViewStatus.setTextColor(model.getStatusColor(holder.textViewStatus.context))
    }

    override fun unbindView(holder: ViewHolder) {
        super.unbindView(holder)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var imageViewImage: AppCompatImageView = view.findViewById(R.id.imageViewImage)
        var textViewName: AppCompatTextView = view.findViewById(R.id.textViewName)
        var textViewItems: AppCompatTextView = view.findViewById(R.id.textViewItems)
        var cardViewStatus: CardView = view.findViewById(R.id.cardViewStatus)
        var viewStatusBackground: View = view.findViewById(R.id.viewStatusBackground)
        var textViewTrack: AppCompatTextView = view.findViewById(R.id.textViewTrack)
        var textViewStatus: AppCompatTextView = view.findViewById(R.id.textViewStatus)
    }
}
