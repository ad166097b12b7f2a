package com.drabevik.max.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppInfo;

/** Tells system apps from user apps by the installed package's flags. */
public class AppClassifier {
    /** includeUpdated: an updated system app counts as a system app too. */
    public boolean isSystemApp(HSAppInfo app, boolean includeUpdated) {
        try {
            ApplicationInfo info = HSApplication.getContext().getPackageManager().getApplicationInfo(app.getPackageName(), 0);
            int flags = includeUpdated ? ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP : ApplicationInfo.FLAG_SYSTEM;
            return (info.flags & flags) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
