package com.drabevik.max.core;

import android.view.accessibility.AccessibilityEvent;

/**
 * Receives what the app's accessibility service sees: its events, its start, and state changes
 * (2 = destroyed).
 */
public interface AccessibilityEventListener {

    void onAccessibilityEvent(AccessibilityEvent event);

    default void onServiceCreated() {
    }

    default void onStateChanged(int state, String message) {
    }
}
