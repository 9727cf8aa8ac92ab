/*
 * Tints a progress bar's indeterminate drawable with a color that RemoteConfigUtil returns for a
 * RemoteKey, which comes from the rcKeyColor XML attribute or from setRcKey. The view is its own
 * LifecycleOwner. init creates the registry in CREATED and subscribes to
 * RemoteConfigUtil.loadingResult, attaching moves it to STARTED, and detaching moves it to
 * DESTROYED. Re-attaching after a detach rebuilds the registry and the subscription and keeps the
 * key already chosen.
 */
package com.selrotia.core.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.selrotia.core.R
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey

class RcProgressBar : ProgressBar, LifecycleOwner {
    private var lifecycleRegistry: LifecycleRegistry? = null
    private var remoteKey: RemoteKey? = null

    /**
     * This constructor skips init, so no registry or subscription exists and the null-safe
     * lifecycle calls below do nothing; only setRcKey can apply a tint.
     */
    constructor(context: Context?) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        initRcKey(attrs)
        // The tint is applied once here so the bar is colored before any load result arrives.
        updateTint()
        // Re-apply the tint whenever the remote config reports a load result
        RemoteConfigUtil.loadingResult.observe(this) { updateTint() }
    }

    @SuppressLint("CustomViewStyleable")
    private fun initRcKey(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.RcView, 0, 0)
            try {
                val colorType = typedArray.getString(R.styleable.RcView_rcKeyColor)
                // An unknown name makes valueOf throw IllegalArgumentException. The catch logs it
                // and remoteKey stays null, so updateTint leaves the drawable untouched.
                colorType?.let { type -> remoteKey = RemoteKey.valueOf(type) }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Recycling in finally returns the TypedArray even when valueOf throws.
                typedArray.recycle()
            }
        }
    }

    private fun setColorFilter(drawable: Drawable?, color: Int) {
        // BlendModeColorFilter needs API 29 (Q), so older devices use the PorterDuff overload.
        // SRC_IN keeps the drawable's alpha shape and replaces its color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable?.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
        } else {
            drawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    private fun updateTint() {
        // Only the indeterminate drawable is tinted; the determinate progress drawable keeps its
        // own colors.
        remoteKey?.let {
            setColorFilter(
                indeterminateDrawable,
                RemoteConfigUtil.color(context, it)
            )
        }
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry!!
    }

    /**
     * On re-attach, init gets null attrs, so initRcKey is skipped and the key set before the
     * detach is kept.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // a view detached before is destroyed: observe the remote config anew
        if (lifecycleRegistry?.currentState == Lifecycle.State.DESTROYED) init(context, null)
        // Reaching STARTED lets lifecycle-aware observers of this owner, such as the loadingResult
        // subscription, become active.
        lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // DESTROYED is final for a LifecycleRegistry, which is why onAttachedToWindow builds a new
        // one.
        lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    /**
     * Passing null keeps the current tint, because updateTint does nothing without a key.
     */
    fun setRcKey(remoteKey: RemoteKey?) {
        this.remoteKey = remoteKey
        updateTint()
    }
}
