/*
 * Maps a mode number to a label: 1 is in_app, and every other value is background.
 */
package com.drabevik.max.core;

public final class LaunchModes {

    public static String describeMode(final int mode) {
        switch (mode) {
            case 1:
                return "in_app";
            default:
                return "background";
        }
    }
}
