package com.drabevik.max.core;

/** Whether a done page is in front. */
public class PageActiveTracker {

    private static final PageActiveTracker INSTANCE = new PageActiveTracker();

    private boolean active;

    public static PageActiveTracker getInstance() {
        return INSTANCE;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void clear() {
        active = false;
    }
}
