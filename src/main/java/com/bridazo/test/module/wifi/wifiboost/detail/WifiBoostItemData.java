package com.bridazo.test.module.wifi.wifiboost.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.clean.memory.HSAppMemory;

/** A running app found by the Wi-Fi boost scan: its memory and its network speed (bytes/s). */
public class WifiBoostItemData implements Parcelable {
    public final HSAppMemory appMemory;
    public final long speed;

    public WifiBoostItemData(HSAppMemory appMemory, long speed) {
        this.appMemory = appMemory;
        this.speed = speed;
    }

    protected WifiBoostItemData(Parcel in) {
        appMemory = in.readParcelable(HSAppMemory.class.getClassLoader());
        speed = in.readLong();
    }

    public long getMemorySize() {
        return appMemory.getSize();
    }

    public String getPackageName() {
        return appMemory.getPackageName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appMemory, flags);
        dest.writeLong(speed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WifiBoostItemData> CREATOR = new Creator<WifiBoostItemData>() {
        @Override
        public WifiBoostItemData createFromParcel(Parcel in) {
            return new WifiBoostItemData(in);
        }

        @Override
        public WifiBoostItemData[] newArray(int size) {
            return new WifiBoostItemData[size];
        }
    };
}
