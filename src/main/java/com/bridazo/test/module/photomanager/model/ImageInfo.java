package com.bridazo.test.module.photomanager.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo on storage: its MediaStore-style id, modification time (seconds), path and size, the
 * perceptual hash and dimensions the scan computes, and the similar-photo group it lands in. Two
 * records are the same photo when their paths match.
 */
public class ImageInfo implements Parcelable {

    public long id;
    /** Last modification, in seconds. */
    public long time;
    public String path;
    public long size;
    public long hash;
    /** Further hashes kept beside hash in the similar-photo scan's cache. */
    public long secondaryHash, tertiaryHash;
    public int width;
    public int height;
    public int groupId = -1;
    public int index;
    public boolean saved;

    public ImageInfo() {
    }

    public ImageInfo(long id, long time, String path) {
        this.id = id;
        this.time = time;
        this.path = path;
    }

    protected ImageInfo(Parcel in) {
        id = in.readLong();
        time = in.readLong();
        path = in.readString();
        size = in.readLong();
        hash = in.readLong();
        width = in.readInt();
        height = in.readInt();
        groupId = in.readInt();
        index = in.readInt();
    }

    public boolean isSaved() {
        return saved;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(time);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(hash);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(groupId);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageInfo && path != null && path.equals(((ImageInfo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
