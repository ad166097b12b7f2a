package com.drabevik.max.core;

/**
 * The news feed service a list reads: its address and the app id and token the feed account was
 * given, all from the config (Application/BaiduFeed), the id and token under the keys named here.
 */
public class NewsSourceConfig {
    public final String url;
    public final String appId;
    public final String token;

    public NewsSourceConfig(String tokenKey, String appIdKey) {
        url = RemoteConfig.getString("", "Application", "BaiduFeed", "Url");
        token = RemoteConfig.getString("", "Application", "BaiduFeed", tokenKey);
        appId = RemoteConfig.getString("", "Application", "BaiduFeed", appIdKey);
    }
}
