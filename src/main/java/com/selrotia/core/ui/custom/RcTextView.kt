/*
 * Shows text and a text color that RemoteConfigUtil returns for two independent RemoteKeys, read
 * from the rcKey and rcKeyColor attributes; setRcKey can also change the text key. The text can be
 * a format template filled from the values given to setArguments. As its own LifecycleOwner, the
 * view subscribes to RemoteConfigUtil.loadingResult in init, starts on attach and is destroyed on
 * detach. A later attach rebuilds the registry and subscription but keeps the keys and arguments.
 */
package com.selrotia.core.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.selrotia.core.R
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey

class RcTextView : AppCompatTextView, LifecycleOwner {
    private var lifecycleRegistry: LifecycleRegistry? = null
    private var remoteKeyText: RemoteKey? = null
    private var remoteKeyColor: RemoteKey? = null
    /**
     * These are the format arguments for the text template, and they are cleared whenever setRcKey
     * changes the text key.
     */
    private val arguments = mutableListOf<String>()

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
        // Text and color are set once before subscribing so they show before any load result
        // arrives.
        updateText()
        updateColor()
        // Refresh text and color whenever the remote config reports a load result
        RemoteConfigUtil.loadingResult.observe(this) {
            updateText()
            updateColor()
        }
    }

    @SuppressLint("CustomViewStyleable")
    private fun initRcKey(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.RcView, 0, 0)
            try {
                val key = typedArray.getString(R.styleable.RcView_rcKey)
                // If rcKey names no RemoteKey, valueOf throws before rcKeyColor is read, so both
                // keys stay null.
                key?.let { keyName -> remoteKeyText = RemoteKey.valueOf(keyName) }
                val colorType = typedArray.getString(R.styleable.RcView_rcKeyColor)
                colorType?.let { type -> remoteKeyColor = RemoteKey.valueOf(type) }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                typedArray.recycle()
            }
        }
    }

    private fun updateColor() {
        remoteKeyColor ?: return
        // The !! repeats the null check above, because a mutable property cannot be smart-cast.
        setTextColor(RemoteConfigUtil.color(context, remoteKeyColor!!))
    }

    private fun updateText() {
        remoteKeyText ?: return
        // For example, a template "Total %s [%s]" with arguments "A" and "B" formats to "Total A
        // [B]", and removing every square bracket gives "Total A B". Brackets inside the arguments
        // are removed as well. String.format throws if the template needs more arguments than were
        // set.
        val value = if(arguments.isNotEmpty()) {
            String.format(RemoteConfigUtil.string(remoteKeyText!!), *arguments.toTypedArray())
                .replace("[", "")
                .replace("]", "")
        } else RemoteConfigUtil.string(remoteKeyText!!)
        text = value
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry!!
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // a view detached before is destroyed: observe the remote config anew
        if (lifecycleRegistry?.currentState == Lifecycle.State.DESTROYED) init(context, null)
        lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // ON_DESTROY makes the registry DESTROYED, which onAttachedToWindow detects so it can
        // rebuild the registry.
        lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    /**
     * The new values replace the previous arguments rather than adding to them, and the text is
     * reformatted at once.
     */
    fun setArguments(vararg args: String) {
        arguments.clear()
        arguments.addAll(args)
        updateText()
    }

    /**
     * The arguments are cleared so a previous key's values are not formatted into the new
     * template; call setArguments afterwards. The color key is not changed here.
     */
    fun setRcKey(remoteKey: RemoteKey?) {
        this.remoteKeyText = remoteKey
        arguments.clear()
        updateText()
    }
}
