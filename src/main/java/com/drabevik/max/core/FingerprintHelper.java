package com.drabevik.max.core;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.tormerio.app.framework.HSApplication;

/**
 * Fingerprint unlock for the app lock: whether the device can do it and whether the user turned
 * it on.
 */
@SuppressWarnings("deprecation")
public class FingerprintHelper {

    private static FingerprintManager manager() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) HSApplication.getContext().getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** The device has a fingerprint reader. */
    public static boolean isSupported() {
        FingerprintManager manager = manager();
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** A reader is present and at least one finger is enrolled. */
    public static boolean isAvailable() {
        FingerprintManager manager = manager();
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isFingerprintLockEnabled() {
        return AppLockProvider.isFingerprintLockEnabled();
    }

    public static boolean isEnabled() {
        return isFingerprintLockEnabled();
    }
}
