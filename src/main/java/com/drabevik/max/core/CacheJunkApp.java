package com.drabevik.max.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An app on the junk-clean ignore list for cache junk, with the cache types ignored for it. Two
 * entries are the same app when their package names match.
 */
public class CacheJunkApp {

    private final String packageName;
    private final String appName;
    private final List<String> cacheTypes = new ArrayList<>();

    public CacheJunkApp(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public List<String> getCacheTypes() {
        return cacheTypes;
    }

    public void addCacheType(String cacheType) {
        if (!cacheTypes.contains(cacheType)) {
            cacheTypes.add(cacheType);
        }
    }

    public void addCacheTypes(List<String> types) {
        for (String type : types) {
            addCacheType(type);
        }
    }

    public void removeCacheTypes(List<String> types) {
        cacheTypes.removeAll(types);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheJunkApp && TextUtils.equals(((CacheJunkApp) o).packageName, packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    /** The package name, or "" without one. */
    @Override
    public String toString() {
        return packageName == null ? "" : packageName;
    }

    /** The ignored folders: the cache types are their paths. */
    public List<String> getPaths() {
        return cacheTypes;
    }
}
