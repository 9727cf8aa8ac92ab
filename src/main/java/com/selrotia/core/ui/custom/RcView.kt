/*
 * Paints a plain view's background with a color that RemoteConfigUtil returns for a RemoteKey,
 * given by the rcKeyColor attribute or by setRcKey. The view is its own LifecycleOwner. init
 * creates the registry and subscribes to RemoteConfigUtil.loadingResult, attaching starts the
 * registry and detaching destroys it. A later attach rebuilds both and keeps the key.
 */
package com.selrotia.core.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.selrotia.core.R
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey

class RcView : View, LifecycleOwner {
    private var lifecycleRegistry: LifecycleRegistry? = null
    private var remoteKey: RemoteKey? = null

    /**
     * This constructor skips init, so there is no registry and no subscription, and only setRcKey
     * can set a color.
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
        // The background is painted once before subscribing, so the color shows before any load
        // result.
        updateBackground()
        // Re-apply the background whenever the remote config reports a load result
        RemoteConfigUtil.loadingResult.observe(this) { updateBackground() }
    }

    @SuppressLint("CustomViewStyleable")
    private fun initRcKey(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.RcView, 0, 0)
            try {
                val colorType = typedArray.getString(R.styleable.RcView_rcKeyColor)
                // An unknown name makes valueOf throw. The catch logs it and the background is
                // left as inflated.
                colorType?.let { type -> remoteKey = RemoteKey.valueOf(type) }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                typedArray.recycle()
            }
        }
    }

    private fun updateBackground() {
        remoteKey ?: return
        // setBackgroundColor replaces any background drawable set in the layout.
        setBackgroundColor(RemoteConfigUtil.color(context, remoteKey!!))
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry!!
    }

    /**
     * On re-attach, init gets null attrs, so initRcKey is skipped and the current key is kept.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // a view detached before is destroyed: observe the remote config anew
        if (lifecycleRegistry?.currentState == Lifecycle.State.DESTROYED) init(context, null)
        lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // DESTROYED cannot be left, so the next attach creates a fresh registry.
        lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    /**
     * Passing null leaves the current background unchanged, because updateBackground returns
     * early.
     */
    fun setRcKey(remoteKey: RemoteKey?) {
        this.remoteKey = remoteKey
        updateBackground()
    }
}
