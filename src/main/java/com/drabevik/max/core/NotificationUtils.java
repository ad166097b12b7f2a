package com.drabevik.max.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

/** Facts about packages that the notification code asks. */
public class NotificationUtils {

    /** Whether the package is a home screen (launcher) app. */
    public static boolean isLauncher(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : HSApplication.getContext().getPackageManager().queryIntentActivities(home, 0)) {
            if (packageName.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            HSApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
