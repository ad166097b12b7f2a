package com.drabevik.max.core;

import android.view.accessibility.AccessibilityEvent;

/** Told of the accessibility service's events, its start and its state changes. */
public interface AccessibilityEventListener {

    void onAccessibilityEvent(AccessibilityEvent event);

    void onServiceCreated();

    void onStateChanged(int state, String message);
}
