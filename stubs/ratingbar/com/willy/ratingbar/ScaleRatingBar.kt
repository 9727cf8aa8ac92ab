// Stand-in for SimpleRatingBar's ScaleRatingBar (com.willy.ratingbar.ScaleRatingBar), the rating
// bar the layouts use; here it behaves as BaseRatingBar (no scale animation).
package com.willy.ratingbar

import android.content.Context
import android.util.AttributeSet

class ScaleRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseRatingBar(context, attrs, defStyleAttr)
