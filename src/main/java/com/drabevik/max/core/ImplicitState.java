/*
 * Immutable pair of implicit and explicit flags; only the implicit one has a getter, and toString
 * prints both in order.
 */
package com.drabevik.max.core;

public class ImplicitState {
    public final boolean implicit;
    public final boolean explicit;

    public ImplicitState(boolean implicit, boolean explicit) {
        this.implicit = implicit;
        this.explicit = explicit;
    }

    public boolean isImplicit() {
        return implicit;
    }

    public String toString() {
        return "implicit=[" + this.implicit + ", " + this.explicit + "]";
    }
}
