package com.drabevik.max.core;

/** Device permission state read by floating windows. */
public class DeviceStateUtils {
    public static boolean hasOverlayPermission() {
        return PermissionUtils.isOverlayPermissionGranted();
    }
}
