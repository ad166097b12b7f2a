package com.drabevik.max.core;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Shared process-wide settings. The string fields are volatile so writes on one thread are seen by
 * others.
 */
public class CacheConfig {
    public static volatile String deviceId = "";
    public static volatile String appVersion = "";
    public static volatile String channel = "";
    public static long maxCount = 50L;
    /**
     * 512000 = 500 * 1024, so 500 KiB; the total below is 5 * 1024 * 1024 = 5 MiB.
     */
    public static long maxFileSize = 512000L;
    public static long maxTotalSize = 5242880L;
    public static final JSONObject extraParams = new JSONObject();

    /**
     * A null or empty version is ignored and the previous value kept.
     */
    public static void setAppVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            appVersion = version;
        }
    }
}
