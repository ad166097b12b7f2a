package com.drabevik.max.core;

import java.util.List;

/**
 * Config values by path (default first), read through {@link RemoteConfig}.
 */
public class ConfigProvider {

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return RemoteConfig.getBoolean(defaultValue, path);
    }

    /** Whether the flag at the path is set; false when missing. */
    public static boolean isEnabled(String... path) {
        return RemoteConfig.getBoolean(false, path);
    }

    public static int getInt(int defaultValue, String... path) {
        return RemoteConfig.getInt(defaultValue, path);
    }

    public static int getIntConfig(int defaultValue, String... path) {
        return RemoteConfig.getInt(defaultValue, path);
    }

    /** The whole number at the path, 0 when missing. */
    public static int getConfigInt(String... path) {
        return RemoteConfig.getInt(0, path);
    }

    public static float getFloat(float defaultValue, String... path) {
        return RemoteConfig.getFloat(defaultValue, path);
    }

    public static String getString(String defaultValue, String... path) {
        return RemoteConfig.getString(defaultValue, path);
    }

    public static Object getValue(String... path) {
        return RemoteConfig.getValue(path);
    }

    @SuppressWarnings("unchecked")
    public static List<String> getList(String... path) {
        return (List<String>) RemoteConfig.getList(path);
    }

    public static List<String> getStringList(String... path) {
        return getList(path);
    }
}
