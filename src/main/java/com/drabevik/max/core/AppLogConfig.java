package com.drabevik.max.core;

/**
 * The analytics log settings handed to the content SDK's AppLog at init.
 */
public class AppLogConfig {

    public final String appId;
    public final String appName;
    public int mode;
    public boolean debugLog;
    public boolean autoTrack;

    public AppLogConfig(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setAutoTrack(boolean autoTrack) {
        this.autoTrack = autoTrack;
    }
}
