/*
 * Enables the notification organizer once notification-listener access is granted, either at once
 * or by polling. Without access, it opens the system listener settings. The shared handler then
 * re-checks every second (message 100) until a message posted two minutes later (101) cancels the
 * polling. On success it logs an analytics event, marks the organizer enabled and applies block
 * settings.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

public class NotificationAccessHelper {

    /**
     * The no-argument Handler binds to the looper of whichever thread first loads this class, so
     * that thread must have one.
     */
    public static Handler notificationHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    if (NotificationAccessUtils.isNotificationAccessEnabled(HSApplication.getContext())) {
                        AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "ExternalPush");
                        BlockedNotificationProvider.setOrganizerEnabled(true);
                        NotificationAccessHelper.applyBlockSettingsNow(HSApplication.getContext());
                    } else {
                        // Re-posts itself every second, so polling continues until access appears
                        // or message 101 arrives.
                        sendEmptyMessageDelayed(100, 1000L);
                    }
                    break;
                case 101:
                    // Dropping the pending poll ends the loop.
                    removeMessages(100);
                    break;
            }
        }
    };

    public static void enableNotificationAccess(Context context) {
        if (NotificationAccessUtils.isNotificationAccessEnabled(context)) {
            BlockedNotificationProvider.setOrganizerEnabled(true);
            NotificationAccessHelper.applyBlockSettings(context);
            AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "ExternalPush");
        } else {
            try {
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(intent);

                // Block settings are cleared only after the settings screen has launched.
                BlockSettingsHelper.clear();
            } catch (Exception e) {

            }

            // Clearing both messages first means a repeated call restarts the two-minute window
            // instead of running parallel polling chains.
            notificationHandler.removeMessages(100);

            notificationHandler.removeMessages(101);

            notificationHandler.sendEmptyMessageDelayed(100, 1000L);

            notificationHandler.sendEmptyMessageDelayed(101, 2 * 60 * 1000L);
        }
    }

    /** Opens the notification organizer (its blocked list, or the access request first). */
    public static void openOrganizer(Context context) {
        BlockSettingsHelper.open(context);
    }

    public static void applyBlockSettingsNow(Context context) {
        NotificationAccessHelper.applyBlockSettings(context);
    }

    public static void applyBlockSettings(Context context) {
        BlockSettingsHelper.apply(context);
    }
}
