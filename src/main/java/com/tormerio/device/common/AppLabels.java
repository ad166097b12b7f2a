package com.tormerio.device.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;

/** Package-manager lookups shared by the device classes. */
public final class AppLabels {

    private AppLabels() {
    }

    public static Context context() {
        return HSApplication.getContext();
    }

    /** The app's label, or "" when the package is not installed. */
    public static String label(String packageName) {
        if (packageName == null) {
            return "";
        }
        try {
            PackageManager pm = context().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? packageName : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
