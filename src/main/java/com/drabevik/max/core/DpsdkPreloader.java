/*
 * Keeps at most one prefetched Feed and mirrors it to preferences as Base64 JSON together with its
 * expiry time, so it survives a process restart. getInstance creates the singleton lazily with
 * double-checked locking. The constructor restores a stored entry that has not expired and starts
 * FeedPreloader on it; otherwise it clears the store. preload fetches only when no valid entry
 * exists and no request is in flight, and takeCachedAd hands out a valid entry and wipes both
 * copies.
 */
package com.drabevik.max.core;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预加载一条 dpsdk 内容并缓存 30 分钟（内存 + 本地存储），取用一次后即清除。
 */
public class DpsdkPreloader {

    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long TTL_MS = 30 * 60 * 1000L;

    public static volatile DpsdkPreloader sInstance;
    public PrefsHelper prefs = PrefsHelper.get("dpsdk_preload");
    public Feed cachedAd;
    public long expireTime = 0;
    /**
     * Blocks overlapping requests; it is reset in both the success and failure callbacks.
     */
    public boolean loading = false;

    public DpsdkPreloader() {
        try {
            long savedTime = prefs.getLong("time");
            // The stored time is the absolute expiry, not the save time; a missing value (0) or
            // one already passed clears the store.
            if (savedTime > 0 && System.currentTimeMillis() < savedTime) {
                String b64 = prefs.getString("data");
                if (!TextUtils.isEmpty(b64)) {
                    String json = new String(Base64.decode(b64, Base64.DEFAULT));
                    JSONObject item = JsonUtils.toJsonObject(json);
                    if (item != null) {
                        Feed ad = FeedParser.parseFeed(item);
                        cachedAd = ad;
                        expireTime = savedTime;
                        // Passes 800 × 1024 = 819,200, the same value used after a network fetch.
                        FeedPreloader.preload(ad, 800L * 1024L);
                    }
                }
            } else {
                prefs.clear();
                expireTime = 0;
            }
        } catch (Throwable ignored) {
            // Any decode or parse failure discards the stored entry instead of keeping it for
            // later.
            prefs.clear();
            expireTime = 0;
        }
    }

    public static DpsdkPreloader getInstance() {
        if (sInstance == null) {
            synchronized (DpsdkPreloader.class) {
                if (sInstance == null) {
                    sInstance = new DpsdkPreloader();
                }
            }
        }
        return sInstance;
    }

    /** 缓存无效且当前未在加载时，拉取一条新内容。 */
    public void preload() {
        // Uses the same validity test as takeCachedAd: a feed is present and its expiry is still
        // in the future.
        if (cachedAd != null && expireTime > 0 && System.currentTimeMillis() < expireTime) return;
        if (loading) return;
        loading = true;
        FeedApi.getInstance().requestPreload(new ValueCallback<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse response) {
                loading = false;
                if (response != null && response.isSuccess()
                        && response.getFeeds() != null && !response.getFeeds().isEmpty()) {
                    try {
                        // The raw first JSON item is persisted while the already parsed first Feed
                        // is cached; the constructor later rebuilds a Feed from that JSON through
                        // FeedParser.
                        JSONArray items = response.getDataArray();
                        JSONObject item = items.optJSONObject(0);
                        if (item != null) {
                            cachedAd = response.getFeeds().get(0);
                            if (cachedAd != null) {
                                // Expiry and storage are written only for a non-null feed, so a
                                // null first feed leaves nothing cached or persisted.
                                expireTime = System.currentTimeMillis() + TTL_MS;
                                prefs.putString("data", Base64.encodeToString(item.toString().getBytes(), Base64.DEFAULT));
                                prefs.putLong("time", expireTime);
                                FeedPreloader.preload(cachedAd, 800L * 1024L);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, @Nullable FeedResponse result) {
                // A failure leaves any old entry as it is, and the next preload call may try
                // again.
                loading = false;
            }
        });
    }

    /** 命中缓存并消费（一次性）。无命中返回 null。 */
    @Nullable
    public Feed takeCachedAd() {
        if (cachedAd != null && expireTime > 0 && System.currentTimeMillis() < expireTime) {
            Feed ad = cachedAd;
            // Clearing memory, expiry and the store makes the entry single-use; a second call
            // returns null until preload succeeds again.
            cachedAd = null;
            expireTime = 0;
            prefs.clear();
            return ad;
        }
        return null;
    }
}
