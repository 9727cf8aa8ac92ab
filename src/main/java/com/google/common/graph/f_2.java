package com.google.common.graph;

import com.google.common.base.Function;

public final class f_2 implements Function {
    public final int a;
    public final Object c;
    public final Object b;

    public f_2(Object networkOrValueGraph, Object elementOrNode, int i) {
        this.a = i;
        this.c = networkOrValueGraph;
        this.b = elementOrNode;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.a) {
            case 0:
                return ImmutableNetwork.a((Network) this.c, this.b, obj);
            default:
                return ImmutableValueGraph.a((ValueGraph) this.c, this.b, obj);
        }
    }
}
