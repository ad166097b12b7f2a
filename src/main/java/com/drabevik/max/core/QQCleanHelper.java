package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.bridazo.test.module.specificclean.qqclean.view.QQCleanScanActivity;
import com.tormerio.app.framework.HSApplication;

/**
 * Entry to the QQ clean: opens the scan, tells whether QQ is installed and whether a scan is
 * running, and limits the "keep scanning" and "keep result" prompts to once a day each.
 */
public class QQCleanHelper {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String PREFS = "optimizer_qq_clean";
    private static final String KEY_KEEP_SCAN_SHOWN = "keep_scan_shown_time";
    private static final String KEY_KEEP_DIALOG_SHOWN = "keep_dialog_shown_time";

    public static void openQQClean(Activity activity) {
        activity.startActivity(new Intent(activity, QQCleanScanActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static boolean isQqInstalled() {
        try {
            HSApplication.getContext().getPackageManager().getApplicationInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isScanning() {
        return QQCleanManager.getInstance().isScanning();
    }

    private static boolean shownToday(String key) {
        return DateUtils.isToday(HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(key, 0));
    }

    private static void markShown(String key) {
        HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public static boolean shouldShowKeepScan() {
        return !shownToday(KEY_KEEP_SCAN_SHOWN);
    }

    public static void markKeepScanShown() {
        markShown(KEY_KEEP_SCAN_SHOWN);
    }

    public static boolean shouldShowKeepDialog() {
        return !shownToday(KEY_KEEP_DIALOG_SHOWN);
    }

    public static void onKeepDialogShown() {
        markShown(KEY_KEEP_DIALOG_SHOWN);
    }
}
