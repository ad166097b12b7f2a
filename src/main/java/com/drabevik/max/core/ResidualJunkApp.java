package com.drabevik.max.core;

import java.util.Objects;

/** An uninstalled app whose leftover folders the user chose to ignore. Equal by package name. */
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
        return o instanceof ResidualJunkApp && Objects.equals(packageName, ((ResidualJunkApp) o).packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(packageName);
    }
}
