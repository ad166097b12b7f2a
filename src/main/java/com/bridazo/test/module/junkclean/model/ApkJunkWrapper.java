/*
 * Wraps one APK file found on storage as a selectable junk item, taking its title and package from
 * the APK info and its size from the file cache. Either part may be null, in which case the
 * getters return an empty string or zero.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSApkInfo;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

public class ApkJunkWrapper extends JunkWrapper {
    /**
     * Assigned only by the Parcel constructor, so a wrapper reports size zero unless it was read
     * from a Parcel that carried a file cache.
     */
    private HSCommonFileCache fileCache = null;
    public HSApkInfo apkInfo = null;

    @Override
    public final String getType() {
        return JUNK_WRAPPER_TYPE_APK_JUNK;
    }

    @Override
    public final String getPackageName() {
        return apkInfo == null ? "" : apkInfo.packageName;
    }

    @Override
    public final String getTitle() {
        return apkInfo == null ? "" : apkInfo.appName;
    }

    @Override
    public final String getDetail() {
        return null;
    }

    @Override
    public final long getSize() {
        return fileCache == null ? 0 : fileCache.size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte)(selected ? 1 : 0));

        // Both nested objects are written with flags 0, and the constructor must read them back in
        // this order: file cache first, then APK info.
        dest.writeParcelable(fileCache, 0);
        dest.writeParcelable(apkInfo, 0);
    }

    public ApkJunkWrapper(Parcel in) {
        selected = in.readByte() != 0;

        fileCache = in.readParcelable(HSCommonFileCache.class.getClassLoader());
        apkInfo = in.readParcelable(HSApkInfo.class.getClassLoader());
    }

    public static final Creator<ApkJunkWrapper> CREATOR = new Creator<ApkJunkWrapper>() {
        @Override
        public ApkJunkWrapper createFromParcel(Parcel source) {
            return new ApkJunkWrapper(source);
        }

        public ApkJunkWrapper[] newArray(int size) {
            return new ApkJunkWrapper[size];
        }
    };
}
