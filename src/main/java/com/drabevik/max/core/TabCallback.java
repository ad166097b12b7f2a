package com.drabevik.max.core;

/**
 * Callbacks of a bottom tab: its window got focus, the tab was selected.
 */
public interface TabCallback {
    void onWindowFocused();

    void onSelected();
}
