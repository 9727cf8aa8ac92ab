/*
 * Function bound to a graph and a node. Kind 0 treats the graph as a Network and forwards to
 * ImmutableNetwork. Any other kind treats it as a ValueGraph and forwards to ImmutableValueGraph,
 * with the applied object always passed last.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class f_2 implements Function {
    public final int kind;
    public final Object graph;
    public final Object node;

    public f_2(Object graph, Object node, int kind) {
        this.kind = kind;
        this.graph = graph;
        this.node = node;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ImmutableNetwork.a((Network) this.graph, this.node, obj);
            default:
                return ImmutableValueGraph.a((ValueGraph) this.graph, this.node, obj);
        }
    }
}
