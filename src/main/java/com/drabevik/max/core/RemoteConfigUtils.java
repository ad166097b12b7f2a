package com.drabevik.max.core;

/**
 * Config values by path, read through {@link RemoteConfig}.
 */
public class RemoteConfigUtils {

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return RemoteConfig.getBoolean(defaultValue, path);
    }

    public static int getInt(int defaultValue, String... path) {
        return RemoteConfig.getInt(defaultValue, path);
    }

    /** The string at the path, "" when there is none. */
    public static String getString(String... path) {
        return RemoteConfig.getString("", path);
    }
}
