/*
 * Mutable serializable int holder whose string form is just its decimal value.
 */
package com.drabevik.max.core;

import java.io.Serializable;

public final class SerializableInt implements Serializable {

    public int value;

    public SerializableInt() {

    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
