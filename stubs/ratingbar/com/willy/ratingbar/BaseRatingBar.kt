// Stand-in for SimpleRatingBar's view (com.willy.ratingbar.BaseRatingBar), not on Maven Central:
// a row of `numStars` stars whose `rating` is set by code or by touch (a touch at x sets the
// rating to x's place over the stars, in steps of `stepSize`), reported to its
// OnRatingChangeListener. It draws plain bars, one per star, filled up to the rating.
package com.willy.ratingbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil

open class BaseRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun interface OnRatingChangeListener {
        fun onRatingChange(ratingBar: BaseRatingBar, rating: Float, fromUser: Boolean)
    }

    var numStars = 5
    var stepSize = 1f
    private var listener: OnRatingChangeListener? = null
    private val emptyPaint = Paint().apply { color = Color.LTGRAY }
    private val filledPaint = Paint().apply { color = Color.rgb(0xF0, 0x5A, 0x28) }

    private var ratingValue = 0f
    var rating: Float
        get() = ratingValue
        set(value) = update(value, false)

    fun setOnRatingChangeListener(listener: OnRatingChangeListener?) {
        this.listener = listener
    }

    private fun update(value: Float, fromUser: Boolean) {
        val clamped = value.coerceIn(0f, numStars.toFloat())
        if (clamped == ratingValue) return
        ratingValue = clamped
        invalidate()
        listener?.onRatingChange(this, clamped, fromUser)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || width == 0) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val stars = event.x.coerceIn(0f, width.toFloat()) / width * numStars
                update(ceil(stars / stepSize) * stepSize, true)
                if (event.action == MotionEvent.ACTION_UP) performClick()
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val starWidth = width.toFloat() / numStars
        for (i in 0 until numStars) {
            val left = i * starWidth
            val right = left + starWidth * 0.9f
            canvas.drawRect(left, 0f, right, height.toFloat(), emptyPaint)
            val filled = (rating - i).coerceIn(0f, 1f)
            if (filled > 0f) canvas.drawRect(left, 0f, left + (right - left) * filled, height.toFloat(), filledPaint)
        }
    }
}
