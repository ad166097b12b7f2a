/*
 * Base for caches that keep up to 500 entries in a least-recently-used map by string key, with
 * context and config set through initialize before the subclass hook onInitialize runs.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

public abstract class CacheBase {
    public Context context;
    public TextKey config;
    /**
     * The limit counts entries, because LruCache gives each entry size 1 unless sizeOf is
     * overridden.
     */
    public LruCache<String, Object> cache = new LruCache<>(500);
    public void removeCache(@NonNull String key) {
        cache.remove(key);
    }

    public void putCache(@NonNull String key, Object value) {
        // Empty keys and null values are skipped; LruCache throws on a null value.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        cache.put(key, value);
    }

    @NonNull
    public TextKey getConfig() {
        return config;
    }

    public boolean onInitialize() {
        return true;
    }
    public final boolean initialize(@NonNull Context contextParam, @NonNull TextKey configParam) {
        this.context = contextParam;
        this.config = configParam;
        return onInitialize();
    }

    public void clearCache() {
        cache.evictAll();
    }

    public void clearAllCache() {
        cache.evictAll();
    }

    @Nullable
    public Object getCache (@NonNull String key) {
        return cache.get(key);
    }
}
