package com.drabevik.max.core;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the app's analytics events locally (debug log); nothing is sent anywhere.
 * Params are given as key, value pairs.
 */
public class AnalyticsLogger {

    private static final String TAG = "Analytics";

    private static final Map<String, Boolean> flags = new HashMap<>();
    private static final Map<String, String> properties = new HashMap<>();

    public static void logEvent(String eventId, String... params) {
        logEvent(eventId, toMap(params));
    }

    public static void logEvent(String eventId, boolean flag, String... params) {
        logEvent(eventId, toMap(params));
    }

    public static void logEvent(String eventId, Map<String, String> params) {
        Log.d(TAG, eventId + (params == null || params.isEmpty() ? "" : " " + params));
    }

    public static void logEventWithFlag(String eventId, boolean flag, String... params) {
        logEvent(eventId, flag, params);
    }

    public static void logEventWithParam(String eventId, String... params) {
        logEvent(eventId, params);
    }

    public static void logEventWithParams(String eventId, String... params) {
        logEvent(eventId, params);
    }

    public static void logEventWithParams(String eventId, Map<String, String> params) {
        logEvent(eventId, params);
    }

    public static void logEventWithValue(String eventId, String key, String value) {
        logEvent(eventId, key, value);
    }

    public static void logFlaggedEvent(String eventId, boolean flag, String... params) {
        logEvent(eventId, flag, params);
    }

    public static void logFlaggedEventWithParams(String eventId, boolean flag, String... params) {
        logEvent(eventId, flag, params);
    }

    public static void logPlacementEvent(String eventId, String... params) {
        logEvent(eventId, params);
    }

    public static void logSimpleEvent(String eventId) {
        logEvent(eventId);
    }

    public static void recordEvent(String eventId, String... params) {
        logEvent(eventId, params);
    }

    public static void setFlag(String name, boolean value) {
        flags.put(name, value);
        Log.d(TAG, "flag " + name + " = " + value);
    }

    public static void setProperty(String name, String key, String value) {
        properties.put(name, key + "=" + value);
        Log.d(TAG, "property " + name + " " + key + " = " + value);
    }

    public static void startSession() {
        Log.d(TAG, "session started");
    }

    public static void logTopicEvent(String topicId, String eventName) {
        Log.d(TAG, topicId + " " + eventName);
    }

    static Map<String, String> toMap(String... params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (int i = 0; i + 1 < params.length; i += 2) {
                map.put(params[i], params[i + 1]);
            }
        }
        return map;
    }
}
