/*
 * Wraps one app's memory usage record as a selectable junk item; title, package and size are all
 * read from that record, so it must be non-null before any getter is called. Only the selected
 * flag and the record itself are written to a Parcel.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.memory.HSAppMemory;

public class MemoryJunkWrapper extends JunkWrapper {
    public HSAppMemory appMemory;

    public MemoryJunkWrapper(final HSAppMemory appMemory) {
        this.appMemory = appMemory;
    }

    @Override
    public final String getType() {
        return JUNK_WRAPPER_TYPE_MEMORY_JUNK;
    }

    @Override
    public final String getPackageName() {
        return appMemory.getPackageName();
    }

    @Override
    public final String getTitle() {
        return appMemory.getAppName();
    }

    @Override
    public final String getDetail() {
        // Memory items have no detail text, so callers must handle null here.
        return null;
    }

    @Override
    public final long getSize() {
        return appMemory.getSize();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte)(selected ? 1 : 0));

        dest.writeParcelable(appMemory, 0);
    }

    public MemoryJunkWrapper(Parcel in) {
        // Read order matches writeToParcel: the selected byte first, then the nested record.
        selected = in.readByte() != 0;

        appMemory = in.readParcelable(MemoryJunkWrapper.class.getClassLoader());
    }

    public static final Creator<MemoryJunkWrapper> CREATOR = new Creator<MemoryJunkWrapper>() {
        @Override
        public MemoryJunkWrapper createFromParcel(Parcel source) {
            return new MemoryJunkWrapper(source);
        }

        public MemoryJunkWrapper[] newArray(int size) {
            return new MemoryJunkWrapper[size];
        }
    };
}
