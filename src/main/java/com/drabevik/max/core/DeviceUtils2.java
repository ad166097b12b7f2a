package com.drabevik.max.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;

/**
 * Facts about this installation of the app.
 */
public class DeviceUtils2 {

    /** True when the app was installed fresh, not updated over an earlier version. */
    public static boolean isNewInstall() {
        Context context = HSApplication.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A new user: a fresh install used for less than a day. */
    public static boolean isNewUser() {
        Context context = HSApplication.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return isNewInstall() && System.currentTimeMillis() - info.firstInstallTime < 24 * 60 * 60 * 1000L;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
