package com.drabevik.max.core;

/**
 * Records topic (experiment) events locally through {@link AnalyticsLogger}.
 */
public class TopicEventLogger {

    public static void logEvent(String topicId, String eventName) {
        AnalyticsLogger.logTopicEvent(topicId, eventName);
    }
}
