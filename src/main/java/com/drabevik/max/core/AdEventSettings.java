package com.drabevik.max.core;

/**
 * The ad framework's hook for how ad events are logged; the app sets its delegate at start.
 */
public class AdEventSettings {

    private static AppAdEventSettings delegate;

    public static void setDelegate(AppAdEventSettings settings) {
        delegate = settings;
    }
}
