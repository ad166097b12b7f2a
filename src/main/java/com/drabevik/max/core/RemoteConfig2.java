package com.drabevik.max.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Config values by path (default first), read through {@link RemoteConfig}.
 */
public class RemoteConfig2 {

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return RemoteConfig.getBoolean(defaultValue, path);
    }

    public static boolean optBoolean(boolean defaultValue, String... path) {
        return RemoteConfig.getBoolean(defaultValue, path);
    }

    public static int getInt(int defaultValue, String... path) {
        return RemoteConfig.getInt(defaultValue, path);
    }

    public static int getInteger(int defaultValue, String... path) {
        return RemoteConfig.getInt(defaultValue, path);
    }

    public static int optInteger(int defaultValue, String... path) {
        return RemoteConfig.getInt(defaultValue, path);
    }

    public static float getFloat(float defaultValue, String... path) {
        return RemoteConfig.getFloat(defaultValue, path);
    }

    public static String getString(String defaultValue, String... path) {
        return RemoteConfig.getString(defaultValue, path);
    }

    @SuppressWarnings("unchecked")
    public static List<String> getList(String... path) {
        return (List<String>) RemoteConfig.getList(path);
    }

    public static Map<String, ?> getMap(String... path) {
        return RemoteConfig.getMap(path);
    }

    /** The whole-number values of the map at the path, by key. */
    public static Map<String, Integer> getProbabilities(String... path) {
        Map<String, Integer> probabilities = new HashMap<>();
        for (Map.Entry<String, ?> entry : RemoteConfig.getMap(path).entrySet()) {
            probabilities.put(entry.getKey(), (int) RemoteConfig.toDouble(entry.getValue(), 0));
        }
        return probabilities;
    }
}
