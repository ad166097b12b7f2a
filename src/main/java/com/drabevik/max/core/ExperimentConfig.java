package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

/**
 * State of the authority (permission) center: whether it is on, the permissions the user
 * confirmed, whether all were fixed, whether auto repair was used, and when the home page
 * animates its entrance.
 */
public class ExperimentConfig {

    private static final String PREF_FILE = "authority_center";
    private static final String KEY_ALL_FIXED = "all_fixed";
    private static final String KEY_AUTO_REPAIR_CLICKED = "auto_repair_clicked";
    private static final String KEY_ANIMATION_SHOWN = "animation_shown";
    private static final String KEY_PERMISSION_PREFIX = "permission_";

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static boolean isAuthorityCenterEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "Modules", "PermissionsCenter", "Enable");
    }

    /** Whether every permission was fixed, so the center only offers a look over. */
    public static boolean isAllFixed() {
        return prefs().getBoolean(KEY_ALL_FIXED, false);
    }

    public static boolean isPermissionCenterLookOver() {
        return isAllFixed();
    }

    public static void setAllFixed(Boolean allFixed) {
        prefs().edit().putBoolean(KEY_ALL_FIXED, Boolean.TRUE.equals(allFixed)).apply();
    }

    public static boolean isGranted(String permissionKey) {
        return prefs().getBoolean(KEY_PERMISSION_PREFIX + permissionKey, false);
    }

    public static void setPermissionState(String permissionKey, boolean granted) {
        prefs().edit().putBoolean(KEY_PERMISSION_PREFIX + permissionKey, granted).apply();
    }

    /** Shows the guide to the permission's settings page. */
    public static void showGuide(Context context, String settingsAction) {
        NotificationCenter.getInstance().showPermissionGuide(context, 1004);
    }

    /** The permission center's items, in no particular order (the center sorts them). */
    public static java.util.List<PermissionItem> getAllItems() {
        java.util.List<PermissionItem> items = new java.util.ArrayList<>();
        items.add(new SystemPermissionItem("GET_USAGE_STATS", 100, com.bridazo.test.R.drawable.ic_permission_usage_access,
                com.bridazo.test.R.string.authority_item_usage_title, com.bridazo.test.R.string.authority_item_usage_desc));
        items.add(new SystemPermissionItem("SYSTEM_ALERT_WINDOW", 90, com.bridazo.test.R.drawable.ic_permission_overlay,
                com.bridazo.test.R.string.authority_item_overlay_title, com.bridazo.test.R.string.authority_item_overlay_desc));
        items.add(new SystemPermissionItem("NOTIFICATION_ACCESS", 80, com.bridazo.test.R.drawable.ic_permission_notification_access,
                com.bridazo.test.R.string.authority_item_notification_access_title, com.bridazo.test.R.string.authority_item_notification_access_desc));
        items.add(new SystemPermissionItem("POST_NOTIFICATION", 70, com.bridazo.test.R.drawable.ic_permission_post_notification,
                com.bridazo.test.R.string.authority_item_post_notification_title, com.bridazo.test.R.string.authority_item_post_notification_desc));
        items.add(new BackgroundRunPermission());
        return items;
    }

    public static boolean isAutoRepairClicked() {
        return prefs().getBoolean(KEY_AUTO_REPAIR_CLICKED, false);
    }

    public static void setAutoRepairClicked() {
        prefs().edit().putBoolean(KEY_AUTO_REPAIR_CLICKED, true).apply();
    }

    /** The home page animates the center's entrance until it was shown once, and while unfixed. */
    public static boolean shouldShowAuthorityAnimation() {
        if (isAllFixed() || prefs().getBoolean(KEY_ANIMATION_SHOWN, false)) {
            return false;
        }
        prefs().edit().putBoolean(KEY_ANIMATION_SHOWN, true).apply();
        return true;
    }

    /** New promote data may change what needs fixing: the animation may show again. */
    public static void onPromoteDataChanged() {
        prefs().edit().remove(KEY_ANIMATION_SHOWN).apply();
    }
}
