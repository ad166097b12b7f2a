package com.drabevik.max.core;

public class RemoteConfigManager2 {

    private static final RemoteConfigManager2 INSTANCE = new RemoteConfigManager2();

    public static RemoteConfigManager2 getInstance() {
        return INSTANCE;
    }

    /** The placement of the interstitial a done page shows a while after it opens. */
    public String getAdPlacement() {
        return "DonePage";
    }
}
