/*
 * Displays one review as a list row with the reviewer's name, a star rating, optional review text
 * and an initials badge. FastAdapter inflates item_review, creates the ViewHolder once per view,
 * and calls bindView with the wrapped ReviewDTO each time the row is shown.
 */
package com.selrotia.user.ui.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.utils.Helper
import com.selrotia.user.R
import com.selrotia.user.data.network.dto.ReviewDTO
import com.mikepenz.fastadapter.items.ModelAbstractItem
import com.willy.ratingbar.BaseRatingBar

class ReviewItem(review: ReviewDTO) : ModelAbstractItem<ReviewDTO, ReviewItem.ViewHolder>(review) {

    override val layoutRes: Int
        get() = R.layout.item_review
    override val type: Int
        get() = R.id.item_review

    override fun bindView(holder: ReviewItem.ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        holder.textViewName.text = model.user.fullName
        holder.ratingBar.rating = model.rating
        holder.textViewReview.text = model.review
        // A blank or whitespace-only review hides the text view, so only the name and stars
        // remain.
        holder.textViewReview.visibility = if (model.review.isNotBlank()) View.VISIBLE else View.GONE
        holder.textViewShortName.text = model.user.shortName
        // One color is picked per bind and used for both the initials text and the badge
        // background. Because it is picked again on every rebind, the same review can change color
        // when it scrolls back into view.
        val randomColor = Helper.colors.random()
        holder.textViewShortName.setTextColor(randomColor)
        holder.viewPhotoBackground.setBackgroundColor(randomColor)
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        var textViewName: AppCompatTextView = view.findViewById(R.id.textViewName)
        var ratingBar: BaseRatingBar = view.findViewById(R.id.ratingBar)
        var textViewReview: AppCompatTextView = view.findViewById(R.id.textViewReview)
        var imageViewPhoto: AppCompatImageView = view.findViewById(R.id.imageViewPhoto)
        var viewPhotoPlaceholder: View = view.findViewById(R.id.viewPhotoPlaceholder)
        var viewPhotoBackground: View = view.findViewById(R.id.viewPhotoBackground)
        var textViewShortName: AppCompatTextView = view.findViewById(R.id.textViewShortName)
    }
}
