package com.drabevik.max.core;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.tormerio.app.framework.HSApplication;

/**
 * Checks and requests the special permissions by name: SYSTEM_ALERT_WINDOW (overlay),
 * GET_USAGE_STATS (usage access), BACKGROUND_START_ACTIVITY (on stock Android granted with the
 * overlay permission), SHOW_ON_LOCK and AUTO_START (not restricted on stock Android).
 * checkPermission gives 0 granted, 1 not granted, -1 for a name it does not know.
 */
public class PermissionChecker2 {

    public static final int GRANTED = 0;
    public static final int DENIED = 1;
    public static final int UNKNOWN = -1;

    private static Context context() {
        return HSApplication.getContext();
    }

    public static int checkPermission(String name) {
        switch (name) {
            case "SYSTEM_ALERT_WINDOW":
            case "BACKGROUND_START_ACTIVITY":
                return Settings.canDrawOverlays(context()) ? GRANTED : DENIED;
            case "GET_USAGE_STATS":
                return PermissionUtils.hasUsageAccess() ? GRANTED : DENIED;
            case "IGNORE_BATTERY_OPTIMIZATION_SETTINGS":
                PowerManager pm = (PowerManager) context().getSystemService(Context.POWER_SERVICE);
                return pm != null && pm.isIgnoringBatteryOptimizations(context().getPackageName()) ? GRANTED : DENIED;
            case "SHOW_ON_LOCK":
            case "AUTO_START":
                return GRANTED;
            default:
                return UNKNOWN;
        }
    }

    public static int getPermissionState(String name) {
        return checkPermission(name);
    }

    /** The permission's state as an app-op mode (AppOpsManager.MODE_ALLOWED when granted). */
    public static int checkOp(String name) {
        int state = checkPermission(name);
        if (state == GRANTED) {
            return AppOpsManager.MODE_ALLOWED;
        }
        return state == DENIED ? AppOpsManager.MODE_IGNORED : AppOpsManager.MODE_DEFAULT;
    }

    public static String getOpsStatus(String name) {
        return String.valueOf(checkOp(name));
    }

    /** Opens the settings screen that grants the permission; false when none could be opened. */
    public static boolean openSettings(Context context, String name) {
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent;
        switch (name) {
            case "SYSTEM_ALERT_WINDOW":
            case "BACKGROUND_START_ACTIVITY":
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
                break;
            case "GET_USAGE_STATS":
                intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                break;
            case "IGNORE_BATTERY_OPTIMIZATION_SETTINGS":
                intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                break;
            default:
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                break;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void requestPermission(Context context, String name) {
        openSettings(context, name);
    }
}
