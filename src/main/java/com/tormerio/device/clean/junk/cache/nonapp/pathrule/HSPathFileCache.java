package com.tormerio.device.clean.junk.cache.nonapp.pathrule;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.common.DeviceFiles;

import java.io.File;

/**
 * A file or folder matched by a path rule (ad and other non-app junk): its path, display name and
 * size in bytes.
 */
public class HSPathFileCache implements Parcelable {

    public String path;
    public String name;
    public long size;

    /** Measures the path now. */
    public HSPathFileCache(String path, String name) {
        this(path, name, DeviceFiles.sizeOf(new File(path)));
    }

    public HSPathFileCache(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    protected HSPathFileCache(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
    }

    /** The path. */
    public String getPath() {
        return path;
    }

    /** Size in bytes. */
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
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
    }

    public static final Creator<HSPathFileCache> CREATOR = new Creator<HSPathFileCache>() {
        @Override
        public HSPathFileCache createFromParcel(Parcel in) {
            return new HSPathFileCache(in);
        }

        @Override
        public HSPathFileCache[] newArray(int size) {
            return new HSPathFileCache[size];
        }
    };
}
