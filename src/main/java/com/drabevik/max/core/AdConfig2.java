package com.drabevik.max.core;

/**
 * Whether the feature screens show their ads, from the app's config (Application > Ads > Enabled,
 * on by default).
 */
public class AdConfig2 {

    private static final AdConfig2 INSTANCE = new AdConfig2();

    public static AdConfig2 getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "Ads", "Enabled");
    }
}
