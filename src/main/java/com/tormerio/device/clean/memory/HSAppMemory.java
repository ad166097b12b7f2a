package com.tormerio.device.clean.memory;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.common.AppLabels;

/** A running app and the memory it holds (bytes). */
public class HSAppMemory implements Parcelable {

    private String packageName;
    private String appName;
    private long size;

    public HSAppMemory(String packageName) {
        this.packageName = packageName;
    }

    protected HSAppMemory(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        size = in.readLong();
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
        dest.writeLong(size);
    }

    public static final Creator<HSAppMemory> CREATOR = new Creator<HSAppMemory>() {
        @Override
        public HSAppMemory createFromParcel(Parcel in) {
            return new HSAppMemory(in);
        }

        @Override
        public HSAppMemory[] newArray(int size) {
            return new HSAppMemory[size];
        }
    };
}
