package com.tormerio.device.clean.junk.cache.nonapp.commonrule;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A file found by the common rules (big files, APKs): its path, file name, size in bytes and the
 * APK info (null for a file that is not an .apk).
 */
public class HSCommonFileCache implements Parcelable {

    public long size;
    private final String path;
    private final String name;
    private final HSApkInfo apkInfo;

    public HSCommonFileCache(String path) {
        File file = new File(path);
        this.path = path;
        this.name = file.getName();
        this.size = file.length();
        this.apkInfo = path.toLowerCase().endsWith(".apk") ? new HSApkInfo(path) : null;
    }

    protected HSCommonFileCache(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        apkInfo = in.readParcelable(HSApkInfo.class.getClassLoader());
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getFileName() {
        return name;
    }

    public HSApkInfo getApkInfo() {
        return apkInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeParcelable(apkInfo, flags);
    }

    public static final Creator<HSCommonFileCache> CREATOR = new Creator<HSCommonFileCache>() {
        @Override
        public HSCommonFileCache createFromParcel(Parcel in) {
            return new HSCommonFileCache(in);
        }

        @Override
        public HSCommonFileCache[] newArray(int size) {
            return new HSCommonFileCache[size];
        }
    };
}
