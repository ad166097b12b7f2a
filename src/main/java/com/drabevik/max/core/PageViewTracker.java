package com.drabevik.max.core;

/**
 * Logs that a page was viewed.
 */
public final class PageViewTracker {
    private static final PageViewTracker INSTANCE = new PageViewTracker();

    public static PageViewTracker getInstance() {
        return INSTANCE;
    }

    public void trackPageView(String eventName) {
        AnalyticsLogger.logEvent(eventName);
    }
}
