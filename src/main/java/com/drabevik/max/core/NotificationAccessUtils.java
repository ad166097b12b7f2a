package com.drabevik.max.core;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user granted this app notification access (its listener is enabled).
 */
public class NotificationAccessUtils {

    public static boolean isAccessGranted(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean isGranted(Context context) {
        return isAccessGranted(context);
    }

    public static boolean isNotificationAccessEnabled(Context context) {
        return isAccessGranted(context);
    }
}
