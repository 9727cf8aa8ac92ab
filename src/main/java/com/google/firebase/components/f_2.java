/*
 * Provider over a ComponentRegistrar that defers its work until get() is called. It then passes
 * the registrar to ComponentRuntime for kind 0, or to ComponentRuntime.Builder for any other kind,
 * and returns the result.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class f_2 implements Provider {
    public final int kind;
    public final ComponentRegistrar componentRegistrar;

    public f_2(ComponentRegistrar componentRegistrar, int kind) {
        this.kind = kind;
        this.componentRegistrar = componentRegistrar;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return ComponentRuntime.b(this.componentRegistrar);
            default:
                return ComponentRuntime.Builder.a(this.componentRegistrar);
        }
    }
}
