package com.drabevik.max.core;

import com.tormerio.device.common.HSAppInfo;

/** An installed app in a list: its info, cache size, last use and network speed. */
public class AppItem {

    private HSAppInfo appInfo;
    private long cacheSize;
    private long lastUsedTime;
    private long speed;

    public HSAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(HSAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public String getPackageName() {
        return appInfo == null ? null : appInfo.getPackageName();
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    /** Network speed of the app (bytes a second). */
    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }
}
