/*
 * Feed entry of type 3 that needs no preparation, always reports itself valid, and opens the feed
 * SDK activity class imported above.
 */
package com.drabevik.max.core;

import com.bridazo.test.module.smartlocker.locker.screen.sdk.BaiduFeedSdkActivity;

public class FeedSdkActivityEntry implements FeedEntry {
    public FeedSdkActivityEntry() {
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Class<?> getActivityClass() {
        return BaiduFeedSdkActivity.class;
    }
}
