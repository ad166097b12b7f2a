package com.drabevik.max.core;

public class AppConfig {

    public static String getString(String defaultValue, String... path) {
        return RemoteConfig.getString(defaultValue, path);
    }
}
