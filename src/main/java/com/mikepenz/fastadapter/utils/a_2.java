package com.mikepenz.fastadapter.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.listeners.EventHook;

public final class a_2 implements View.OnLongClickListener {
    public final RecyclerView.ViewHolder a;
    public final EventHook b;

    public a_2(EventHook eventHook, RecyclerView.ViewHolder viewHolder) {
        this.a = viewHolder;
        this.b = eventHook;
    }

    @Override
    public final boolean onLongClick(View view) {
        return EventHookUtilKt.c(this.a, this.b, view);
    }
}
