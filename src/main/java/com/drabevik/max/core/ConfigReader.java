package com.drabevik.max.core;

import java.util.List;

/**
 * Config values by path (default first), read through {@link RemoteConfig}.
 */
public class ConfigReader {

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return RemoteConfig.getBoolean(defaultValue, path);
    }

    public static int getInt(int defaultValue, String... path) {
        return RemoteConfig.getInt(defaultValue, path);
    }

    public static String getString(String defaultValue, String... path) {
        return RemoteConfig.getString(defaultValue, path);
    }

    /** The string at the path, "" when there is none. */
    public static String getString(String[] path) {
        return RemoteConfig.getString("", path);
    }

    public static String readConfig(String defaultValue, String... path) {
        return RemoteConfig.getString(defaultValue, path);
    }

    public static List<?> getList(String... path) {
        return RemoteConfig.getList(path);
    }
}
