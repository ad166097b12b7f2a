package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.tormerio.app.framework.HSApplication;

/**
 * Entrance and settings of the notification organizer: opens the blocked list once notification
 * access is granted and the organizer is on, else asks for access first; turns blocking on or off.
 */
public class BlockSettingsHelper {

    public static void start(Activity activity) {
        open(activity);
    }

    public static void openNotificationSettings(Activity activity) {
        open(activity);
    }

    public static void open(Context context) {
        if (NotificationAccessUtils.isAccessGranted(context) && BlockedNotificationProvider.isOrganizerActivated()) {
            Intent intent = new Intent(context, OrganizerBlockedActivity.class);
            intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "HotTools");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            NotificationAccessHelper.enableNotificationAccess(context);
        }
    }

    /** Blocking stops until it is applied again (access is being asked anew). */
    public static void clear() {
        BlockedNotificationProvider.setBlockEnabled(false);
    }

    /** Blocking starts: the listener now keeps the chosen apps' notifications out of the bar. */
    public static void apply(Context context) {
        BlockedNotificationProvider.setBlockEnabled(true);
    }

    public static boolean isFeatureEnabled() {
        return BlockedNotificationProvider.isFeatureEnabled();
    }

    public static String getAlertTitle() {
        int count = BlockedNotificationProvider.getBlockedNotificationCount();
        return HSApplication.getContext().getResources().getQuantityString(R.plurals.organizer_blocked_count, count, count);
    }
}
