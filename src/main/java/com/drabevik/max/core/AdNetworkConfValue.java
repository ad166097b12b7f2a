/*
 * Holds an ad network's app id and app key as public fields with getters; toString prints both.
 */
package com.drabevik.max.core;

public class AdNetworkConfValue {
    public String appId;
    public String appKey;

    public AdNetworkConfValue(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String toString() {
        return "AdNetworkConfValue{" +
                "mAppId='" + appId + '\'' +
                ", mAppKey='" + appKey + '\'' +
                '}';
    }
}
