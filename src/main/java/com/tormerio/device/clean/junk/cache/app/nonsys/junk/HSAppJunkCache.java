package com.tormerio.device.clean.junk.cache.app.nonsys.junk;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.common.AppLabels;
import com.tormerio.device.common.DeviceFiles;

import java.io.File;

/**
 * A junk folder an app left on the shared storage: its path, whether it is residual (the app is no
 * longer installed), and the line shown for it.
 */
public class HSAppJunkCache implements Parcelable {

    public String path;
    public boolean residual;
    public String displayPath;
    private final String packageName;
    private String appName;
    private long size;

    /** Measures the folder now and checks whether its app is still installed. */
    public HSAppJunkCache(String packageName, String path) {
        this(packageName, path, DeviceFiles.sizeOf(new File(path)));
    }

    public HSAppJunkCache(String packageName, String path, long size) {
        this.packageName = packageName;
        this.path = path;
        this.displayPath = path;
        this.residual = !DeviceFiles.isInstalled(packageName);
        this.size = size;
    }

    protected HSAppJunkCache(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        path = in.readString();
        displayPath = in.readString();
        residual = in.readByte() != 0;
        size = in.readLong();
    }

    /** The junk folder's path. */
    public String getPath() {
        return path;
    }

    /** True when the app is no longer installed (residual junk). */
    public boolean isResidual() {
        return residual;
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
        dest.writeString(path);
        dest.writeString(displayPath);
        dest.writeByte((byte) (residual ? 1 : 0));
        dest.writeLong(size);
    }

    public static final Creator<HSAppJunkCache> CREATOR = new Creator<HSAppJunkCache>() {
        @Override
        public HSAppJunkCache createFromParcel(Parcel in) {
            return new HSAppJunkCache(in);
        }

        @Override
        public HSAppJunkCache[] newArray(int size) {
            return new HSAppJunkCache[size];
        }
    };
}
