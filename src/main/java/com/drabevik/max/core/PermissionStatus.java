package com.drabevik.max.core;

/**
 * The state of the permissions smart lock needs to show over other screens and the lock screen:
 * 0 when all are granted, 1 when one is missing (PermissionChecker2's GRANTED/DENIED).
 */
public class PermissionStatus {

    public static int getState() {
        for (String name : new String[]{"SYSTEM_ALERT_WINDOW", "BACKGROUND_START_ACTIVITY", "SHOW_ON_LOCK"}) {
            if (PermissionChecker2.checkPermission(name) != PermissionChecker2.GRANTED) {
                return PermissionChecker2.DENIED;
            }
        }
        return PermissionChecker2.GRANTED;
    }
}
