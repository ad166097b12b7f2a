/*
 * Reads a token and an app id from remote config under "Application"/"BaiduFeed" using keys the
 * caller passes in. Both values are fetched once at construction and are not refreshed afterwards.
 */
package com.bridazo.test.module.newsfeed.baidu;

import com.drabevik.max.core.RemoteConfigUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaiduFeedConfig {
    public String token;
    public String appId;

    public BaiduFeedConfig(@TokenKey String tokenKey,@IdKey String appIdKey) {
        appId = RemoteConfigUtils.getString("Application", "BaiduFeed", appIdKey);
        token = RemoteConfigUtils.getString("Application", "BaiduFeed", tokenKey);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TokenKey{
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface IdKey{
    }

}
