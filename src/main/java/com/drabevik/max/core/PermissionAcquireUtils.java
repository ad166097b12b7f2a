package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gets the special permissions the cleaning flows need (overlay and usage access, by the names of
 * {@link PermissionChecker2}): runs the caller's task at once when they are granted, otherwise opens
 * the settings screen of the first one missing.
 */
public class PermissionAcquireUtils {

    private static final List<String> REQUIRED = Arrays.asList("SYSTEM_ALERT_WINDOW", "GET_USAGE_STATS");
    private static final String PREFS_STATES = "optimizer_permission_states";

    private static Context context() {
        return HSApplication.getContext();
    }

    /** The required permissions that are not granted yet. */
    public static List<String> getRequiredPermissions() {
        List<String> missing = new ArrayList<>();
        for (String name : REQUIRED) {
            if (PermissionChecker2.checkPermission(name) != PermissionChecker2.GRANTED) {
                missing.add(name);
            }
        }
        return missing;
    }

    public static List<String> getPermissionsToAcquire() {
        return getRequiredPermissions();
    }

    public static boolean isDrawOverlayEnabled() {
        return PermissionChecker2.checkPermission("SYSTEM_ALERT_WINDOW") == PermissionChecker2.GRANTED;
    }

    /** Permissions are switched on for the user only through this app's accessibility service. */
    public static boolean canAcquireAutomatically() {
        return PermissionUtils.isAccessibilityGranted();
    }

    /**
     * Runs onGranted when none of the permissions is missing; otherwise opens the settings of the
     * first missing one and runs onNotGranted.
     */
    public static void requestPermissions(List<String> permissions, Runnable onGranted, Runnable onNotGranted, String source) {
        for (String name : permissions) {
            if (PermissionChecker2.checkPermission(name) != PermissionChecker2.GRANTED) {
                PermissionChecker2.requestPermission(context(), name);
                if (onNotGranted != null) {
                    onNotGranted.run();
                }
                return;
            }
        }
        if (onGranted != null) {
            onGranted.run();
        }
    }

    /** Runs onGranted when the required permissions are granted, otherwise onNotGranted. */
    public static void requestPermissionsAndRun(Runnable onGranted, Runnable onNotGranted, String source) {
        if (getRequiredPermissions().isEmpty()) {
            onGranted.run();
        } else if (onNotGranted != null) {
            onNotGranted.run();
        }
    }

    /** Runs onGranted when the overlay permission is granted, otherwise onNotGranted. */
    public static void requestFloatPermission(Runnable onGranted, Runnable onNotGranted, String source) {
        if (isDrawOverlayEnabled()) {
            onGranted.run();
        } else if (onNotGranted != null) {
            onNotGranted.run();
        }
    }

    /** Runs the task when the required permissions are granted, otherwise asks for the first missing one. */
    public static void requestPermissionThenRun(Runnable task, String source) {
        requestPermissions(getRequiredPermissions(), task, null, source);
    }

    public static void acquire(Runnable onGranted, String source) {
        requestPermissionThenRun(onGranted, source);
    }

    /** Keeps which of the permissions the user has switched on now. */
    public static void recordUserEnabledStates() {
        SharedPreferences.Editor editor = context().getSharedPreferences(PREFS_STATES, Context.MODE_PRIVATE).edit();
        for (String name : REQUIRED) {
            editor.putBoolean(name, PermissionChecker2.checkPermission(name) == PermissionChecker2.GRANTED);
        }
        editor.putBoolean("ACCESSIBILITY", PermissionUtils.isAccessibilityGranted());
        editor.apply();
    }
}
