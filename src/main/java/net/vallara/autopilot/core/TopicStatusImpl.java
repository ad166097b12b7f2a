/*
 * Holds two yes/no flags for a topic as the ints 1 and 0, so they cross process boundaries through
 * plain writeInt and readInt. toString prints them as numbers in a fixed order.
 */
package net.vallara.autopilot.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class TopicStatusImpl implements Parcelable {
    /**
     * Built from booleans these are always 1 or 0; the Parcel constructor keeps whatever int it
     * reads.
     */
    public final int hasGotVariation;
    public final int isRemoteConfig;

    public TopicStatusImpl(boolean hasGotVariation, boolean isRemoteConfig) {
        this.hasGotVariation = hasGotVariation ? 1 : 0;
        this.isRemoteConfig = isRemoteConfig ? 1 : 0;
    }

    public TopicStatusImpl(Parcel in) {
        hasGotVariation = in.readInt();
        isRemoteConfig = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        Map<String, Object> prettyMap = new LinkedHashMap<>();
        prettyMap.put("hasGotVariation", hasGotVariation);
        prettyMap.put("isRemoteConfig", isRemoteConfig);
        return prettyMap.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor.
        dest.writeInt(hasGotVariation);
        dest.writeInt(isRemoteConfig);
    }

    public static final Creator<TopicStatusImpl> CREATOR = new Creator<TopicStatusImpl>() {
        @Override
        public TopicStatusImpl createFromParcel(Parcel in) {
            return new TopicStatusImpl(in);
        }

        @Override
        public TopicStatusImpl[] newArray(int size) {
            return new TopicStatusImpl[size];
        }
    };
}
