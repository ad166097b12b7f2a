package com.drabevik.max.core;

/**
 * Whether the smart locker must first go through the float-window permission guide on this device
 * (it shows over other apps from M on, and the permission is not granted yet).
 */
public class SmartLockSupport {

    public static boolean isSupported() {
        return DeviceChecker.needsOverlayPermission() && !PermissionUtils.isFloatPermissionGranted();
    }
}
