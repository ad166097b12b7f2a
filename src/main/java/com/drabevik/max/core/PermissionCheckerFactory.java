package com.drabevik.max.core;

/**
 * Gives the permission checker the app-lock screens use for the overlay (float window) step.
 */
public class PermissionCheckerFactory {

    public static PermissionChecker create() {
        return (context, permission) -> "SYSTEM_ALERT_WINDOW".equals(permission);
    }
}
