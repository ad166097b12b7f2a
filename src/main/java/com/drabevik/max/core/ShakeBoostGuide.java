/*
 * Static helpers for a shake-boost guide: a stored flag recording whether the unchecked guide was
 * viewed, a lookup of the device's background permission state, and a custom long toast. The flag
 * lives in its own preference file, and the state lookup depends on API level and device type.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class ShakeBoostGuide {

    private static final String PREF_KEY_SHAKE_BOOST_GUIDE_UN_CHECK_VIEWED = "PREF_KEY_SHAKE_BOOST_GUIDE_UN_CHECK_VIEWED";

    private static final String SHAKE_BOOST_PREFERENCE_FILE = "optimizer_shake_boost";

    public static void setUnCheckViewed(Context context, boolean isViewed) {
        PrefsManager.getPrefs(context, SHAKE_BOOST_PREFERENCE_FILE).putBoolean(PREF_KEY_SHAKE_BOOST_GUIDE_UN_CHECK_VIEWED, isViewed);
    }

    /**
     * Returns 0 on API 24 and below and on devices that match none of the three checks, and the
     * first matching check decides the result. The first two checks pass the permission state
     * through unchanged, while the third collapses any nonzero state to 1, so a state of 2 becomes
     * 1.
     */
    public static int getBackgroundPermissionState() {
        int permissionState = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (DeviceChecker.isOverlayGuideDevice()) {
                permissionState = PermissionChecker2.getPermissionState("BACKGROUND_START_ACTIVITY");
            } else if (DeviceChecker.isSystemAlertWindowDevice()) {
                permissionState = PermissionChecker2.getPermissionState("SYSTEM_ALERT_WINDOW");
            } else if (DeviceChecker.isVivo()) {
                if (PermissionChecker2.getPermissionState("BACKGROUND_START_ACTIVITY") == 0) {
                    permissionState = 0;
                } else {
                    permissionState = 1;
                }
            }
        }
        return permissionState;
    }

    public static void showShakeToast(Context context) {
        // Failures while inflating or showing the toast are printed and swallowed, so callers
        // never see an exception.
        try {
            View toastView = LayoutInflater.from(context).inflate(com.bridazo.test.R.layout.shake_boost_toast_view, null);
            Toast shakeToast = new Toast(context);
            shakeToast.setDuration(Toast.LENGTH_LONG);
            shakeToast.setView(toastView);
            shakeToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
