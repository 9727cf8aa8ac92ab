/*
 * A CardView subclass with only the two constructors that take attributes, as used during layout
 * inflation.
 */
package com.selrotia.core.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

class RcCardView : CardView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
