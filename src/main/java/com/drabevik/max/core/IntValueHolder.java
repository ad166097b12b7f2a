/*
 * Mutable int box that starts at 0 and is read and written through a getter and setter.
 */
package com.drabevik.max.core;

public class IntValueHolder {
    public int value = 0;

    public IntValueHolder() {
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
