package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

public final class l implements Supplier {
    public final int a;
    public final int b;

    public l(int i, int i2) {
        this.a = i2;
        this.b = i;
    }

    @Override
    public final Object get() {
        switch (this.a) {
            case 0:
                return Striped.c(this.b);
            default:
                return Striped.a(this.b);
        }
    }
}
