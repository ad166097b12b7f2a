package com.tormerio.device.clean.junk.cache.nonapp.pathrule;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.common.DeviceFiles;

import java.io.File;

/**
 * A file or folder matched by a path rule (ad and other non-app junk). Fields: a = path,
 * ha = display name, h = size in bytes. Methods: a() and h() give the path, ha() the size,
 * z(size) sets it.
 */
public class HSPathFileCache implements Parcelable {

    public String a;
    public String ha;
    public long h;

    /** Measures the path now. */
    public HSPathFileCache(String path, String name) {
        this(path, name, DeviceFiles.sizeOf(new File(path)));
    }

    public HSPathFileCache(String path, String name, long size) {
        this.a = path;
        this.ha = name;
        this.h = size;
    }

    protected HSPathFileCache(Parcel in) {
        a = in.readString();
        ha = in.readString();
        h = in.readLong();
    }

    /** The path. */
    public String a() {
        return a;
    }

    /** The path, as shown while scanning. */
    public String h() {
        return a;
    }

    /** Size in bytes. */
    public long ha() {
        return h;
    }

    public void z(long size) {
        h = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(ha);
        dest.writeLong(h);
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
