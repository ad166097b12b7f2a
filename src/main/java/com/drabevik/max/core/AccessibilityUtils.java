package com.drabevik.max.core;

/** Whether this app's accessibility service is switched on (see {@link PermissionUtils#isAccessibilityGranted()}). */
public class AccessibilityUtils {

    public static boolean isAccessibilityEnabled() {
        return PermissionUtils.isAccessibilityGranted();
    }

    public static boolean isEnabled() {
        return isAccessibilityEnabled();
    }

    public static boolean isGranted() {
        return isAccessibilityEnabled();
    }

    public static boolean isPermissionGranted() {
        return isAccessibilityEnabled();
    }

    public static boolean isServiceEnabled() {
        return isAccessibilityEnabled();
    }
}
