package com.drabevik.max.core;

import android.os.Build;

/** Other apps' internal caches can be sized only with usage access (Android 8 and later). */
public class JunkPermissionHelper {

    public static boolean needRequestPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionUtils.hasUsageAccess();
    }
}
