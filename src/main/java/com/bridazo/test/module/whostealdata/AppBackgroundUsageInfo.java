/*
 * Immutable record of one package's background mobile and Wi-Fi byte counts that can be passed in
 * a Parcel. Equality and hashing both use all three fields.
 */
package com.bridazo.test.module.whostealdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AppBackgroundUsageInfo implements Parcelable {
    public final String packageName;
    public final long mobileBytes;
    public final long wifiBytes;

    public AppBackgroundUsageInfo(final String packageName, final long mobileBytes, final long wifiBytes) {
        this.packageName = packageName;
        this.mobileBytes = mobileBytes;
        this.wifiBytes = wifiBytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && o instanceof AppBackgroundUsageInfo) {
            AppBackgroundUsageInfo appBackgroundUsageInfo = (AppBackgroundUsageInfo) o;
            return TextUtils.equals(packageName, appBackgroundUsageInfo.packageName) && mobileBytes == appBackgroundUsageInfo.mobileBytes && wifiBytes == appBackgroundUsageInfo.wifiBytes;
        }
        // Reached only for non-matching types; because identity was already checked above, this
        // returns false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // A null packageName hashes to 0, which matches TextUtils.equals treating two nulls as
        // equal. Each long is folded high half into low half before being mixed with the
        // multiplier 31.
        int result = packageName != null ? packageName.hashCode() : 0;
        result = 31 * result + (int) (mobileBytes ^ (mobileBytes >>> 32));
        result = 31 * result + (int) (wifiBytes ^ (wifiBytes >>> 32));
        return result;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeString(packageName);
        parcel.writeLong(mobileBytes);
        parcel.writeLong(wifiBytes);
    }

    protected AppBackgroundUsageInfo(final Parcel parcel) {
        packageName = parcel.readString();
        mobileBytes = parcel.readLong();
        wifiBytes = parcel.readLong();
    }

    /**
     * Android looks up this exact static field name to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<AppBackgroundUsageInfo> CREATOR = new Parcelable.Creator<AppBackgroundUsageInfo>() {
        @Override
        public final AppBackgroundUsageInfo createFromParcel(final Parcel parcel) {
            return new AppBackgroundUsageInfo(parcel);
        }

        @Override
        public final AppBackgroundUsageInfo[] newArray(final int n) {
            return new AppBackgroundUsageInfo[n];
        }
    };
}
