/*
 * Supplier that captures one int and, on each get(), passes it to one of two static methods on
 * Striped. Kind 0 selects the first method, and every other kind selects the second.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

public final class l implements Supplier {
    public final int kind;
    public final int argument;

    public l(int argument, int kind) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return Striped.c(this.argument);
            default:
                return Striped.a(this.argument);
        }
    }
}
