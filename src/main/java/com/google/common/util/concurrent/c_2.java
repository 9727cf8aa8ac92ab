package com.google.common.util.concurrent;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;

public final class c_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public c_2(Object target, Object argument, int kind) {
        this.a = kind;
        this.b = target;
        this.c = argument;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                AggregateFuture.b((AggregateFuture) this.b, (ImmutableCollection) this.c);
                return;
            default:
                Callables.b((Supplier) this.b, (Runnable) this.c);
                return;
        }
    }
}
