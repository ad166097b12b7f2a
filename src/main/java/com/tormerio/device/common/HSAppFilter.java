package com.tormerio.device.common;

/**
 * The apps a scan or monitor covers. This one covers every app; a subclass keeps some out by
 * answering shouldKeep for them.
 */
public class HSAppFilter {

    public HSAppFilter() {
    }

    /** True for an app the scan must leave alone (not list, not stop). */
    public boolean shouldKeep(String packageName) {
        return false;
    }
}
