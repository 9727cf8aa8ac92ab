/*
 * Touch listener that pairs an EventHook with one RecyclerView.ViewHolder. It forwards each touch,
 * with its view and MotionEvent, to EventHookUtilKt. The returned boolean tells Android whether
 * the touch was consumed; a true result keeps the view's own touch handling from running.
 */
package com.mikepenz.fastadapter.utils;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.listeners.EventHook;

public final class b_2 implements View.OnTouchListener {
    public final RecyclerView.ViewHolder viewHolder;
    public final EventHook eventHook;

    public b_2(EventHook eventHook, RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        this.eventHook = eventHook;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return EventHookUtilKt.a(this.viewHolder, this.eventHook, view, motionEvent);
    }
}
