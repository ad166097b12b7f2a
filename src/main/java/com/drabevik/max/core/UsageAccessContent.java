/*
 * Tracks and runs the usage-access promotion. Counters and a timestamp are kept in the
 * "optimizer_usage_access_content" preferences. processCallAction registers a listener, opens the
 * grant flow with a guide, and removes the listener when access changes or after two minutes,
 * whichever comes first.
 */
package com.drabevik.max.core;

import android.os.Handler;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.permission.UsageAccessProcessActivity;

public class UsageAccessContent {

    /**
     * Each call adds one to the promoted count and stores the current time in milliseconds.
     */
    public static void recordPromotion() {
        PreferenceHelper preferences = PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_usage_access_content");
        preferences.putInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", preferences.getInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", 0) + 1);
        preferences.putLong("USAGE_ACCESS_LAST_PROMOTED_TIME", System.currentTimeMillis());
    }

    public static void processCallAction(PromotionListener listener, String placement) {
        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called on a thread that has one, such as the main thread.
        Handler handler = new Handler();

        final UsageAccessManager.UsageAccessCallback callback = new UsageAccessManager.UsageAccessCallback() {
            @Override
            public void onUsageAccessChanged(boolean changed) {
                String log = "UsageAccessContent processCallAction() onPermissionChanged() haveChanged = " + changed;
                // A change reported as false is ignored, and the listener stays registered until
                // the timeout.
                if (changed) {
                    UsageAccessManager.getInstance().removeListener(this);
                    // Clearing every pending runnable on this handler also cancels the two-minute
                    // timeout, so onPermissionRequestEnd is not called a second time from here.
                    handler.removeCallbacksAndMessages((Object) null);
                    OrganizerStats.onPermissionRequestEnd();
                    UsageAccessProcessActivity.finishProcess();
                    NotificationCenter.getInstance().hideGuide();
                    Toast.makeText(HSApplication.getContext(), com.bridazo.test.R.string.content_permission_granted_toast_hint, Toast.LENGTH_SHORT).show();
                    // The placement is logged with "_UsageAccess" appended.
                    Analytics.logEvent("Toast_Content_GrantSuccessfully", "Placement_Content", placement + "_UsageAccess");
                }

            }
        };
        UsageAccessManager.getInstance().registerListener(callback);
        OrganizerStats.onUsageAccessRequest();
        UsageAccessProcessActivity.startProcess();
        NotificationCenter.getInstance().showGuide(HSApplication.getContext(), HSApplication.getContext().getString(com.bridazo.test.R.string.battery_saver_permission_dialog_title), 1001);
        // Stop listening after two minutes
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OrganizerStats.onPermissionRequestEnd();
                if (callback != null) {
                    UsageAccessManager.getInstance().removeListener(callback);
                }

            }
        }, 120000L);
        PreferenceHelper preferences = PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_usage_access_content");
        // The click count goes up on every call, before the listener is notified, whether or not
        // access is later granted.
        preferences.putInt("USAGE_ACCESS_CLICKED_COUNT", preferences.getInt("USAGE_ACCESS_CLICKED_COUNT", 0) + 1);
        if (listener == null) {
            return;
        }
        listener.onContentClicked("UsageAccess");
    }
}
