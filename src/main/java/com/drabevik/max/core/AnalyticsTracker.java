package com.drabevik.max.core;

import android.util.Log;

/**
 * Event tracker: records events locally through {@link AnalyticsLogger} while enabled.
 */
public class AnalyticsTracker {

    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void onAppStart() {
        AnalyticsLogger.startSession();
    }

    public static void onAppStop() {
        Log.d("Analytics", "session stopped");
    }

    public static void flush() {
    }

    public static void logEvent(String eventId) {
        if (enabled) AnalyticsLogger.logEvent(eventId);
    }

    public static void logEvent(String topicId, String eventName) {
        logTopicEvent(topicId, eventName);
    }

    public static void logTopicEvent(String topicId, String eventName) {
        if (enabled) AnalyticsLogger.logTopicEvent(topicId, eventName);
    }

    public static void trackEvent(String eventId) {
        logEvent(eventId);
    }

    public static void trackEvent(String topicId, String eventName) {
        logTopicEvent(topicId, eventName);
    }
}
