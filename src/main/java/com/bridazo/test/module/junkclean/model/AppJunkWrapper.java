package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.drabevik.max.cn.AppNameResolver;
import com.drabevik.max.cn.StringChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges the caches of one app. packageName, residual, path and appName are taken only from the
 * first cache; later caches add entries through addCache.
 */
public class AppJunkWrapper extends JunkWrapper {

    private String packageName;
    public boolean residual;
    private String path;
    private String appName;
    public List<HSAppJunkCache> caches = new ArrayList<>();

    public AppJunkWrapper(final HSAppJunkCache cache) {
        packageName = cache.getPackageName();
        residual = cache.residual;
        path = cache.path;
        appName = cache.getAppName();
        caches.add(cache);
        // Resolve the app name from the package name when the cache has none
        if (StringChecker.isEmpty(appName)) {
            appName = AppNameResolver.instance.getProvider().getAppName(packageName);
        }
    }


    @Override
    public final String getType() {
        return JUNK_WRAPPER_TYPE_APP_JUNK;
    }

    @Override
    public final String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    @Override
    public final String getTitle() {
        // Falls back from appName to path, then to the detail text that lists each cache's `displayPath`.
        return appName == null ?
                (path == null ? getDetail() : path)
                : appName;
    }

    @Override
    public final String getDetail() {
        StringBuilder sb = new StringBuilder();
        // Writes one line per cache, each with a trailing "\n".
        for (HSAppJunkCache cache : caches) {
            sb.append(cache.displayPath + "\n");
        }

        return sb.toString();
    }

    /**
     * Returns "" instead of null, so callers need no null check.
     */
    public final String getPath() {
        return path == null ? "" : path;
    }

    @Override
    public final long getSize() {

        long totalSize = 0;
        // Includes every cache added through addCache, not just the first one.
        for (HSAppJunkCache cache : caches) {
            totalSize += cache.getSize();
        }
        return totalSize;
    }

    /**
     * Leaves packageName, path and appName unchanged; those keep the first cache's values.
     */
    /** The app is installed: its junk is cache junk (otherwise residual). */
    public final boolean hasCacheJunk() {
        return !residual;
    }

    public final void addCache(HSAppJunkCache cache) {
        caches.add(cache);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (residual, packageName, selected, path, appName, caches) differs from the
        // other wrappers. It must match the Parcel constructor exactly.
        dest.writeByte((byte)(residual ? 1 : 0));
        dest.writeString(packageName);
        dest.writeByte((byte)(selected ? 1 : 0));
        dest.writeString(path);
        dest.writeString(appName);
        dest.writeList(caches);
    }

    public AppJunkWrapper(Parcel in) {
        residual = in.readByte() != 0;
        packageName = in.readString();
        selected = in.readByte() != 0;
        path = in.readString();
        appName = in.readString();
        caches = in.readArrayList(HSAppJunkCache.class.getClassLoader());
    }

    public static final Creator<AppJunkWrapper> CREATOR = new Creator<AppJunkWrapper>() {
        @Override
        public AppJunkWrapper createFromParcel(Parcel source) {
            return new AppJunkWrapper(source);
        }

        public AppJunkWrapper[] newArray(int size) {
            return new AppJunkWrapper[size];
        }
    };
}
