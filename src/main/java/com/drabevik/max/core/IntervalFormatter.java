package com.drabevik.max.core;

/**
 * Writes the time between two ad chances for the analytics events: whole seconds, or "-1" for
 * the first chance.
 */
public class IntervalFormatter {

    public static String format(long intervalMillis) {
        return intervalMillis < 0 ? "-1" : String.valueOf(intervalMillis / 1000);
    }
}
