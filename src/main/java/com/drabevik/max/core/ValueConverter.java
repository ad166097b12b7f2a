package com.drabevik.max.core;

/** Reads config values stored as booleans, numbers or strings. */
public class ValueConverter {

    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return Boolean.parseBoolean(String.valueOf(value).trim());
    }

    /** The value as a double; a string that is no number throws NumberFormatException. */
    public static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return Double.parseDouble(String.valueOf(value).trim());
    }
}
