package com.drabevik.max.core;

/** Settings of an app scan: whether system apps are included. */
public class ScanParams {

    public final boolean includeSystemApps;

    private ScanParams(boolean includeSystemApps) {
        this.includeSystemApps = includeSystemApps;
    }

    public static ScanParams create(boolean includeSystemApps) {
        return new ScanParams(includeSystemApps);
    }

    /** Installed apps without the system ones. */
    public static ScanParams getDefault() {
        return create(false);
    }
}
