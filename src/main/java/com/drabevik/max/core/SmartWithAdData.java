package com.drabevik.max.core;

import com.bridazo.test.module.smartmanager.SmartPopupData;

import java.io.Serializable;

/**
 * A smart-manager reminder shown with an ad card: the reminder's popup data, whether a junk scan
 * runs first and fills in the size, whether it is a real-time reminder, and an optional app icon.
 */
public class SmartWithAdData implements Serializable {

    private final SmartPopupData rule;
    private final boolean junkScan;
    private final boolean realtime;
    private final String appIconUrl;

    public SmartWithAdData(SmartPopupData rule, boolean junkScan, boolean realtime, String appIconUrl) {
        this.rule = rule;
        this.junkScan = junkScan;
        this.realtime = realtime;
        this.appIconUrl = appIconUrl;
    }

    public SmartPopupData getRule() {
        return rule;
    }

    public boolean shouldShowJunkScan() {
        return junkScan;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }
}
