package com.drabevik.max.core;

import android.text.TextUtils;

/**
 * An app on the junk-clean ignore list for residual junk. Two entries are the same app when their
 * package names match.
 */
public class ResidualJunkApp {

    private final String packageName;
    private final String appName;

    public ResidualJunkApp(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResidualJunkApp && TextUtils.equals(((ResidualJunkApp) o).packageName, packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    /** The package name, or "" without one. */
    @Override
    public String toString() {
        return packageName == null ? "" : packageName;
    }
}
