package com.drabevik.max.core;

/** Reports that a security session (scan) ran. */
public class SessionReporter {
    public static void report() {
        Analytics.logEvent("Security_Session_Reported");
    }
}
