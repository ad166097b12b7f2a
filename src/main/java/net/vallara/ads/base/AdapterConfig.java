/*
 * Holds an adapter type name in upper case along with local fallback timing values. Each getter
 * looks up adAdapter.<lowercase type>.<key> in the remote configuration and uses the local field
 * as the default, so a remote value takes precedence over the local one.
 */
package net.vallara.ads.base;

import com.drabevik.max.core.RemoteConfig;

import java.io.Serializable;
import java.util.Locale;

public class AdapterConfig implements Serializable {

    private String adType;
    private int frequencyCap;
    private int frequencyTime;
    private int liveTime;
    private int defaultMinShowTime = 3;

    public AdapterConfig(String adType) {
        // Locale.ENGLISH keeps case mapping from depending on the device locale.
        this.adType = adType.toUpperCase(Locale.ENGLISH);
    }

    public int getFrequencyCap() {
        // Unlike the other getters, a negative remote value is returned without falling back.
        return RemoteConfig.getInt(frequencyCap, "adAdapter", adType.toLowerCase(Locale.ENGLISH), "frequencyCap");
    }

    public int getFrequencyTime() {
        int time = RemoteConfig.getInt(frequencyTime, "adAdapter", adType.toLowerCase(Locale.ENGLISH), "frequencyTime");
        // Example: remote -1 with a local value of 30 gives 30.
        return time < 0 ? frequencyTime : time;
    }

    public int getLiveTime() {
        int time = RemoteConfig.getInt(liveTime, "adAdapter", adType.toLowerCase(Locale.ENGLISH), "expireTime");
        return time < 0 ? liveTime : time;
    }

    public int getMinShowTime() {
        int t = RemoteConfig.getInt(defaultMinShowTime, "adAdapter", adType.toLowerCase(Locale.ENGLISH), "minShowTime");
        return t < 0 ? defaultMinShowTime : t;
    }

    public String name() {
        return adType;
    }

    /**
     * Returns the normalised upper-case name that was just stored.
     */
    public String setAdType(String adTypeString) {
        this.adType = adTypeString.toUpperCase(Locale.ENGLISH);
        return adType;
    }

    @Override
    public String toString() {
        // Every value except the name comes from a remote-backed getter, so the text reflects the
        // current remote configuration.
        String desc = "";
        desc += "name" + "  " + name();
        desc += "liveTime" + "  " + getLiveTime();
        desc += "frequencyCap" + "  " + getFrequencyCap();
        desc += "frequencyTime" + "  " + getFrequencyTime();
        return desc;
    }

    @Deprecated
    protected void updateAdapterConfig(int liveTime, int frequencyCap, int frequencyTime) {
        this.liveTime = liveTime;
        this.frequencyCap = frequencyCap;
        this.frequencyTime = frequencyTime;
    }

    /**
     * Also replaces the minimum show time default used by getMinShowTime.
     */
    protected void updateAdapterConfig(int liveTime, int frequencyCap, int frequencyTime, int minShowTime) {
        this.liveTime = liveTime;
        this.frequencyCap = frequencyCap;
        this.frequencyTime = frequencyTime;
        this.defaultMinShowTime = minShowTime;
    }

}
