package com.tormerio.device.clean.junk.cache.app.sys;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.os.storage.StorageManager;

import com.tormerio.device.common.AppLabels;
import com.tormerio.device.common.DeviceFiles;

import java.io.File;

/**
 * An app's system cache: its internal cache (from StorageStatsManager, which needs usage access)
 * and its cache folder on the shared storage (Android/data/&lt;package&gt;/cache).
 */
public class HSAppSysCache implements Parcelable {

    private final String packageName;
    private String appName;
    private final long internalCacheSize;
    private final long externalCacheSize;
    private long size;

    /** Measures the package's caches now. */
    public HSAppSysCache(String packageName) {
        this(packageName, measureInternalCache(packageName), measureExternalCache(packageName));
    }

    public HSAppSysCache(String packageName, long internalCacheSize, long externalCacheSize) {
        this.packageName = packageName;
        this.internalCacheSize = internalCacheSize;
        this.externalCacheSize = externalCacheSize;
        this.size = internalCacheSize + externalCacheSize;
    }

    protected HSAppSysCache(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        internalCacheSize = in.readLong();
        externalCacheSize = in.readLong();
        size = in.readLong();
    }

    public static long measureInternalCache(String packageName) {
        Context context = AppLabels.context();
        try {
            StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageStats stats = ssm.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle());
            return stats.getCacheBytes();
        } catch (Exception e) {
            // No usage access, or the package is gone: the internal cache cannot be read.
            return 0L;
        }
    }

    public static long measureExternalCache(String packageName) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
        return DeviceFiles.sizeOf(dir);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        if (appName == null) {
            appName = AppLabels.label(packageName);
        }
        return appName;
    }

    public long getInternalCacheSize() {
        return internalCacheSize;
    }

    public long getExternalCacheSize() {
        return externalCacheSize;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeLong(internalCacheSize);
        dest.writeLong(externalCacheSize);
        dest.writeLong(size);
    }

    public static final Creator<HSAppSysCache> CREATOR = new Creator<HSAppSysCache>() {
        @Override
        public HSAppSysCache createFromParcel(Parcel in) {
            return new HSAppSysCache(in);
        }

        @Override
        public HSAppSysCache[] newArray(int size) {
            return new HSAppSysCache[size];
        }
    };
}
