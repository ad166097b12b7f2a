package com.drabevik.max.core;

/** Whether the ad SDKs themselves are switched on in this process. */
public class AdSdkSettings {

    private static final AdSdkSettings INSTANCE = new AdSdkSettings();

    private boolean enabled = true;

    public static AdSdkSettings getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
