package com.drabevik.max.core;

/** The value of a callback that has nothing to give back (Kotlin's Unit). */
public final class AcceleratorConstants {

    public static final AcceleratorConstants INSTANCE = new AcceleratorConstants();

    private AcceleratorConstants() {
    }
}
