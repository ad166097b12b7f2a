// Stand-in for the maker's virus engine front (not served): it reports the engine as the local
// stand-in, with no virus database version and no network use. The scans themselves go through
// ScanEngine.
package com.drabevik.max.core;

import android.content.Context;

public class SecurityEngine {

    public static final String STAND_IN_VERSION = "stand-in";

    private static boolean initialized;

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** 1: local scanning only. */
    public static int getAbilityMode() {
        return 1;
    }

    public static String getSdkVersion() {
        return STAND_IN_VERSION;
    }

    public static String getEngineVersion() {
        return STAND_IN_VERSION;
    }

    public static String getVirusVersion() {
        return "";
    }

    public static boolean isNetworkEnabled() {
        return false;
    }
}
