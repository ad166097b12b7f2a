package com.drabevik.max.core;

import java.util.Map;

/**
 * Analytics entry point of the app's current code; records locally through {@link AnalyticsLogger}.
 */
public class Analytics {

    public static void logEvent(String eventId, String... params) {
        AnalyticsLogger.logEvent(eventId, params);
    }

    public static void logEvent(String eventId, boolean flag, String... params) {
        AnalyticsLogger.logEvent(eventId, flag, params);
    }

    public static void logEvent(String eventId, Map<String, String> params) {
        AnalyticsLogger.logEvent(eventId, params);
    }

    public static void logEventWithFlag(String eventId, boolean flag, String... params) {
        AnalyticsLogger.logEvent(eventId, flag, params);
    }

    public static void logEventWithFlagAndParams(String eventId, boolean flag, String... params) {
        AnalyticsLogger.logEvent(eventId, flag, params);
    }

    public static void logEventWithParam(String eventId, String... params) {
        AnalyticsLogger.logEvent(eventId, params);
    }

    public static void logEventWithParams(String eventId, String... params) {
        AnalyticsLogger.logEvent(eventId, params);
    }

    public static void logEventWithParams(String eventId, Map<String, String> params) {
        AnalyticsLogger.logEvent(eventId, params);
    }

    public static void logTopic(String topicId, String eventName) {
        AnalyticsLogger.logTopicEvent(topicId, eventName);
    }

    public static void logTopicEvent(String topicId, String eventName) {
        AnalyticsLogger.logTopicEvent(topicId, eventName);
    }

    public static void recordTopicEvent(String topicId, String eventName) {
        AnalyticsLogger.logTopicEvent(topicId, eventName);
    }

    public static void onSessionStart() {
        AnalyticsLogger.startSession();
    }

    public static void start() {
        AnalyticsLogger.startSession();
    }

    public static void record(String eventId) {
        AnalyticsLogger.logEvent(eventId);
    }

    public static void recordEvent(String eventId, String... params) {
        AnalyticsLogger.logEvent(eventId, params);
    }

    public static void reportEvent(String eventId, String... params) {
        AnalyticsLogger.logEvent(eventId, params);
    }

    public static void track(String eventId, String... params) {
        AnalyticsLogger.logEvent(eventId, params);
    }
}
