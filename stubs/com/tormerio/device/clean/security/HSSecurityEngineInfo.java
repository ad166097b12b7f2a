// Stand-in for the maker's virus-engine description (not served): the engine stand-in's versions.
package com.tormerio.device.clean.security;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabevik.max.core.SecurityEngine;

public class HSSecurityEngineInfo implements Parcelable {

    public final String sdkVersion;
    public final String engineVersion;
    public final String virusVersion;

    public HSSecurityEngineInfo() {
        sdkVersion = SecurityEngine.getSdkVersion();
        engineVersion = SecurityEngine.getEngineVersion();
        virusVersion = SecurityEngine.getVirusVersion();
    }

    protected HSSecurityEngineInfo(Parcel in) {
        sdkVersion = in.readString();
        engineVersion = in.readString();
        virusVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sdkVersion);
        dest.writeString(engineVersion);
        dest.writeString(virusVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HSSecurityEngineInfo> CREATOR = new Creator<HSSecurityEngineInfo>() {
        @Override
        public HSSecurityEngineInfo createFromParcel(Parcel in) {
            return new HSSecurityEngineInfo(in);
        }

        @Override
        public HSSecurityEngineInfo[] newArray(int size) {
            return new HSSecurityEngineInfo[size];
        }
    };
}
