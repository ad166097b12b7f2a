package com.drabevik.max.core;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.tormerio.app.framework.HSApplication;

/**
 * The app's permission checks (storage, usage access, overlay, accessibility, notification
 * access), the settings screens that grant them, and a record of which runtime requests were
 * already made (by request id).
 */
public class PermissionUtils {

    private static final String PREFS_RECORD = "optimizer_permission_record";

    private static Context context() {
        return HSApplication.getContext();
    }

    // Storage

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app holds the permission. */
    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(HSApplication.getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context) {
        return hasStoragePermission(context);
    }

    public static boolean isStorageGranted(Context context) {
        return hasStoragePermission(context);
    }

    public static boolean isGranted(Context context) {
        return hasStoragePermission(context);
    }

    public static boolean isPermissionGranted(Context context) {
        return hasStoragePermission(context);
    }

    /** The junk scan has to ask for storage first. */
    public static boolean needsPermissionGuide() {
        return !hasStoragePermission(context());
    }

    // Usage access

    public static boolean hasUsageAccess() {
        Context context = context();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isUsageAccessGranted() {
        return hasUsageAccess();
    }

    /** Usage access, which app cache sizes need from O on. */
    public static boolean isSpecialPermissionGranted() {
        return hasUsageAccess();
    }

    /** Without usage access the system keeps other apps' usage from this app. */
    public static boolean isRestricted() {
        return !hasUsageAccess();
    }

    public static boolean isOemRestricted() {
        return isRestricted();
    }

    /** The app-lock permission guide is gone once usage access is granted. */
    public static boolean isGuideDismissed() {
        return hasUsageAccess();
    }

    public static void openUsageAccessSettings(Activity activity) {
        start(activity, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    public static void requestUsageAccess(Activity activity) {
        openUsageAccessSettings(activity);
    }

    // Overlay ("float") permission

    public static boolean isOverlayPermissionGranted() {
        return Settings.canDrawOverlays(context());
    }

    public static boolean isFloatPermissionGranted() {
        return isOverlayPermissionGranted();
    }

    /** The floating windows (acquire window, force-stop cover) need the overlay permission. */
    public static boolean isAuthorityGranted() {
        return isOverlayPermissionGranted();
    }

    public static boolean hasRequiredPermissions() {
        return isOverlayPermissionGranted();
    }

    public static void openJunkFloatSettings(Activity activity) {
        start(activity, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }

    // Accessibility

    /** One of this app's accessibility services is switched on. */
    public static boolean isAccessibilityGranted() {
        Context context = context();
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        for (String service : services.split(":")) {
            if (service.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAccessibilityEnabled() {
        return isAccessibilityGranted();
    }

    public static boolean isAccessGranted() {
        return isAccessibilityGranted();
    }

    public static boolean isAccessibilityRequired() {
        return !isAccessibilityGranted();
    }

    public static boolean shouldShowGuide() {
        return !isAccessibilityGranted();
    }

    public static void openAccessibilitySettings(Activity activity) {
        start(activity, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    // Notification access

    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    // Screens and request records

    /** An alert can be shown over the activity while it is alive. */
    public static boolean canShowPermissionAlert(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static SharedPreferences records() {
        return context().getSharedPreferences(PREFS_RECORD, Context.MODE_PRIVATE);
    }

    /** Notes that the runtime request with this id was made. */
    public static void record(int requestId) {
        records().edit().putBoolean(String.valueOf(requestId), true).apply();
    }

    public static void markPermissionRequested(int requestId) {
        record(requestId);
    }

    public static boolean isRecorded(int requestId) {
        return records().getBoolean(String.valueOf(requestId), false);
    }

    public static boolean hasRequestedPermission(int requestId) {
        return isRecorded(requestId);
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // No settings screen handles it on this device.
        }
    }
}
