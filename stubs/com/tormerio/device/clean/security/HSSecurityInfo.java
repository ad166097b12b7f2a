// Stand-in for the maker's virus-engine result (com.tormerio.device.clean.security): one scanned
// app and, when the local threat list names it, the threat found in it.
package com.tormerio.device.clean.security;

public class HSSecurityInfo {
    private final String packageName;
    private final String appName;
    private final String threatName;

    public HSSecurityInfo(String packageName, String appName, String threatName) {
        this.packageName = packageName;
        this.appName = appName;
        this.threatName = threatName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    /** The threat's name, or null when the app is clean. */
    public String getThreatName() {
        return threatName;
    }
}
