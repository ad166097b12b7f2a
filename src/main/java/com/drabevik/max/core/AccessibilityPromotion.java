/*
 * Prompts the user to grant accessibility access and keeps counters about it in the
 * "optimizer_accessibility_content" preferences. requestAccessibilityGrant registers a one-shot
 * listener on the shared AccessibilityEventHub, starts OrganizerStats, calls SettingLaunchpad.s
 * and shows notification 1003. When the grant arrives, the listener undoes each of those steps,
 * shows a toast and logs an event. If no grant arrives, a 120-second timer stops the stats and
 * drops the listener. recordPromotion and the click counter track how often the prompt was shown
 * and tapped.
 */
package com.drabevik.max.core;

import android.os.Handler;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.accessibility.task.SettingLaunchpad;

public class AccessibilityPromotion {

    /**
     * Counts one shown promotion and stores its wall-clock time in milliseconds; for example, a
     * stored count of 2 becomes 3.
     */
    public static void recordPromotion() {
        PrefsManager sp = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_accessibility_content");
        int count = sp.getInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", 0);
        count += 1;
        sp.putInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", count);
        sp.putLong("ACCESSIBILITY_LAST_PROMOTED_TIME", System.currentTimeMillis());
    }

    public static void requestAccessibilityGrant(final PromotionListener listener, final String type) {
        // When access is already granted, nothing is registered, shown or counted, and the
        // listener gets no click callback.
        if (PermissionUtils.isAccessibilityGranted()) {
            return;
        }
        // The handler is bound to the calling thread's looper, so this must run on a thread that
        // has one. It carries the 120-second timeout that onPermissionGranted cancels.
        final Handler handler = new Handler();
        final AccessibilityEventHub.AccessibilityListener accessibilityListener = new AccessibilityEventHub.AccessibilityListener() {
            @Override
            public void onStateChanged(int serviceState, String message) {
            }

            @Override
            public void onAccessibilityEvent(AccessibilityEvent event) {
            }

            @Override
            public void onPermissionGranted() {
                // This cleanup mirrors the setup below: unregister the listener, cancel the
                // timeout, stop the stats, undo the launchpad step and hide the notification.
                AccessibilityEventHub.getInstance().removeListener(this);
                handler.removeCallbacksAndMessages(null);
                OrganizerStats.stop();
                SettingLaunchpad.a();
                NotificationCenter.getInstance().hide();
                Toast.makeText(HSApplication.getContext(), com.bridazo.test.R.string.content_permission_granted_toast_hint, Toast.LENGTH_SHORT).show();
                AnalyticsLogger.logEvent("Toast_Content_GrantSuccessfully", "Placement_Content", type + "_Accessibility");
            }
        };
        AccessibilityEventHub.getInstance().addListener(accessibilityListener);
        OrganizerStats.start();
        SettingLaunchpad.s();
        // The uninstall-alert entry shows a different notification text; both branches post with
        // id 1003.
        if (TextUtils.equals(type, "UninstallAlert")) {
            NotificationCenter.getInstance().show(HSApplication.getContext(), HSApplication.getContext().getString(com.bridazo.test.R.string.clean_hidden_junk_files), 1003);
        } else {
            NotificationCenter.getInstance().show(HSApplication.getContext(), HSApplication.getContext().getString(com.bridazo.test.R.string.battery_saver_permission_dialog_title), 1003);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OrganizerStats.stop();
                if (accessibilityListener != null) {
                    AccessibilityEventHub.getInstance().removeListener(accessibilityListener);
                }
            }
        }, 120 * 1000);
        // The click counter is bumped on every call that gets past the granted check, even when
        // listener is null.
        PrefsManager sp = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_accessibility_content");
        int count = sp.getInt("ACCESSIBILITY_CLICKED_COUNT", 0);
        count += 1;
        sp.putInt("ACCESSIBILITY_CLICKED_COUNT", count);
        if (listener == null) {
            return;
        }
        listener.onPromotionClicked("Accessibility");
    }

}
