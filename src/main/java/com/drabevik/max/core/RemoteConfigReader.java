package com.drabevik.max.core;

/**
 * Config values by path (default first), read through {@link RemoteConfig}.
 */
public class RemoteConfigReader {

    public static String getString(String defaultValue, String... path) {
        return RemoteConfig.getString(defaultValue, path);
    }
}
