package com.drabevik.max.core;

/**
 * Reports the end of a battery clean window. The window calls onCleanDone when its reveal ends
 * (every app stopped) and onCleanFinished when the clean stopped early; the list screen names the
 * same two moments onShowDone and onDismiss.
 */
public interface BatteryCleanListener {
    default void onCleanDone(int savedMinutes) {
        onShowDone(savedMinutes);
    }

    default void onCleanFinished(int savedMinutes) {
        onDismiss(savedMinutes);
    }

    default void onShowDone(int savedMinutes) {
    }

    default void onDismiss(int savedMinutes) {
    }
}
