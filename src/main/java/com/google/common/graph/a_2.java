/*
 * Guava Function that forwards each applied object, together with the captured graph, to one of
 * three static methods on AbstractBaseGraph$2 chosen by kind. Kinds 0 and 1 select their own
 * method, and every other value falls to the third.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class a_2 implements Function {
    public final int kind;
    public final AbstractBaseGraph$2 graph;

    public a_2(AbstractBaseGraph$2 graph, int kind) {
        this.kind = kind;
        this.graph = graph;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return AbstractBaseGraph$2.a(this.graph, obj);
            case 1:
                return AbstractBaseGraph$2.b(this.graph, obj);
            default:
                return AbstractBaseGraph$2.c(this.graph, obj);
        }
    }
}
