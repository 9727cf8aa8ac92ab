package com.google.common.graph;

import com.google.common.base.Function;

public final class a_2 implements Function {
    public final int a;
    public final AbstractBaseGraph$2 b;

    public a_2(AbstractBaseGraph$2 graph, int i) {
        this.a = i;
        this.b = graph;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.a) {
            case 0:
                return AbstractBaseGraph$2.a(this.b, obj);
            case 1:
                return AbstractBaseGraph$2.b(this.b, obj);
            default:
                return AbstractBaseGraph$2.c(this.b, obj);
        }
    }
}
