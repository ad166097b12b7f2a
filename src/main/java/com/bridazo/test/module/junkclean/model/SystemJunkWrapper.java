/*
 * Wraps one app's system cache record as a selectable junk item, passing package, title and size
 * straight through to that record, which the getters assume is non-null. It parcels only the
 * selected flag followed by the record.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

public class SystemJunkWrapper extends JunkWrapper {
    public HSAppSysCache appSysCache;

    public SystemJunkWrapper(final HSAppSysCache appSysCache) {
        this.appSysCache = appSysCache;
    }

    @Override
    public final String getType() {
        return JUNK_WRAPPER_TYPE_SYSTEM_JUNK;
    }

    @Override
    public final String getPackageName() {
        return appSysCache.getPackageName();
    }

    @Override
    public final String getTitle() {
        return appSysCache.getAppName();
    }

    @Override
    public final String getDetail() {
        // Returns null rather than an empty string, since system cache items carry no per-path
        // detail.
        return null;
    }

    @Override
    public final long getSize() {
        return appSysCache.getSize();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stored as one byte, 1 for selected and 0 otherwise; the Parcel constructor treats any
        // non-zero byte as selected.
        dest.writeByte((byte)(selected ? 1 : 0));

        dest.writeParcelable(appSysCache, 0);
    }

    public SystemJunkWrapper(Parcel in) {
        selected = in.readByte() != 0;

        appSysCache = in.readParcelable(SystemJunkWrapper.class.getClassLoader());
    }

    public static final Creator<SystemJunkWrapper> CREATOR = new Creator<SystemJunkWrapper>() {
        @Override
        public SystemJunkWrapper createFromParcel(Parcel source) {
            return new SystemJunkWrapper(source);
        }

        public SystemJunkWrapper[] newArray(int size) {
            return new SystemJunkWrapper[size];
        }
    };
}
