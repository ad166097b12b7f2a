package com.drabevik.max.core;

/**
 * The ad framework's hook for the ad framework remote settings; the app sets its delegate at start.
 */
public class AdRemoteSettings {

    private static AppAdRemoteSettings delegate;

    public static void setDelegate(AppAdRemoteSettings settings) {
        delegate = settings;
    }
}
