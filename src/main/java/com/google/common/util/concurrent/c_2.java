/*
 * Runnable that, when run, forwards its two captured objects to a static method chosen by kind.
 * Kind 0 hands an AggregateFuture and an ImmutableCollection to AggregateFuture. Any other kind
 * hands a Supplier and a Runnable to Callables. The casts happen only inside run(), so mismatched
 * objects fail then rather than at construction.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;

public final class c_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public c_2(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AggregateFuture.b((AggregateFuture) this.target, (ImmutableCollection) this.argument);
                return;
            default:
                Callables.b((Supplier) this.target, (Runnable) this.argument);
                return;
        }
    }
}
