package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class f_2 implements Provider {
    public final int a;
    public final ComponentRegistrar b;

    public f_2(ComponentRegistrar componentRegistrar, int i) {
        this.a = i;
        this.b = componentRegistrar;
    }

    @Override
    public final Object get() {
        switch (this.a) {
            case 0:
                return ComponentRuntime.b(this.b);
            default:
                return ComponentRuntime.Builder.a(this.b);
        }
    }
}
