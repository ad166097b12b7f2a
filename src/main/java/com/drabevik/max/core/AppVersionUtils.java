/*
 * Reads this app's version code, version name and one manifest meta-data string from the
 * PackageManager, and compares dotted version strings numerically. getVersionCode and
 * getVersionName both go through getPackageInfo, which turns lookup failures into null. They then
 * map a null context or missing info to a fixed fallback. compareVersion needs no Context.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppVersionUtils {
    /**
     * Returns -1 when there is no context or the package info cannot be read, so callers can tell
     * that apart from a real version code.
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return -1;
        }
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return -1;
        }
        return packageInfo.versionCode;
    }
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        PackageInfo packageInfo = null;
        packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return "";
        }
        String versionName = packageInfo.versionName;
        if (versionName == null) {
            return "";
        }
        return versionName;
    }
    /**
     * NameNotFoundException and any RuntimeException from the manager both yield null, so callers
     * check for null instead of catching.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
        return packageInfo;
    }
    /**
     * Compares the first compareDegree dot-separated parts as integers and returns -1, 0 or 1; an
     * empty string sorts below any non-empty one. A part missing on one side counts as equal only
     * when the other side's part is 0, so with degree 3 "1.2" vs "1.2.0" gives 0 but "1.2" vs
     * "1.2.1" gives -1. A non-numeric part makes Integer.parseInt throw NumberFormatException out
     * of this method.
     */
    public static int compareVersion(String combVersion1, String combVersion2, int compareDegree) {
        if (TextUtils.isEmpty(combVersion1) && TextUtils.isEmpty(combVersion2)) {
            return 0;
        } else if (TextUtils.isEmpty(combVersion1)) {
            return -1;
        } else if (TextUtils.isEmpty(combVersion2)) {
            return 1;
        }
        String[] parts1 = combVersion1.split("\\.");
        String[] parts2 = combVersion2.split("\\.");
        for (int i = 0; i < compareDegree; i++) {
            if (i < parts1.length && i < parts2.length) {
                if (Integer.parseInt(parts1[i]) < Integer.parseInt(parts2[i])) {
                    return -1;
                } else if (Integer.parseInt(parts1[i]) > Integer.parseInt(parts2[i])) {
                    return 1;
                }
            } else if (i < parts1.length) {
                if (Integer.parseInt(parts1[i]) != 0) {
                    return 1;
                }
            } else if (i < parts2.length) {
                if (Integer.parseInt(parts2[i]) != 0) {
                    return -1;
                }
            }
        }
        return 0;
    }
    /**
     * A null metaData bundle ends in the caught RuntimeException and returns the empty string; an
     * absent key makes Bundle.getString return null.
     */
    public static String getMetaDataString(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(AutopilotHelper.getVersionKey());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return "";
    }
}
