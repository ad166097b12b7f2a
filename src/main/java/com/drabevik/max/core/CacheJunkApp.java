package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/** An app whose cache junk folders (by path) the user chose to ignore. */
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

    public void addCacheType(String cacheType) {
        if (!cacheTypes.contains(cacheType)) {
            cacheTypes.add(cacheType);
        }
    }

    public List<String> getCacheTypes() {
        return cacheTypes;
    }

    /** The ignored folders: the cache types are their paths. */
    public List<String> getPaths() {
        return cacheTypes;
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
        return o instanceof CacheJunkApp && packageName.equals(((CacheJunkApp) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
