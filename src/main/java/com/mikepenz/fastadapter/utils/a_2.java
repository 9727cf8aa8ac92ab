/*
 * Long-click listener that binds an EventHook to one RecyclerView.ViewHolder. It forwards each
 * long click, with the clicked view, to EventHookUtilKt, and returns that boolean to Android as
 * whether the long click was consumed.
 */
package com.mikepenz.fastadapter.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.listeners.EventHook;

public final class a_2 implements View.OnLongClickListener {
    public final RecyclerView.ViewHolder viewHolder;
    public final EventHook eventHook;

    public a_2(EventHook eventHook, RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        this.eventHook = eventHook;
    }

    @Override
    public final boolean onLongClick(View view) {
        return EventHookUtilKt.c(this.viewHolder, this.eventHook, view);
    }
}
