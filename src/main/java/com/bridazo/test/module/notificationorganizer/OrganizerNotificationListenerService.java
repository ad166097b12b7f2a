package com.bridazo.test.module.notificationorganizer;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.drabevik.max.core.VitalNotificationManager;
import com.drabevik.max.core.VitalNotificationSettings;

/**
 * The notification listener the organizer relies on: while blocking is on, a clearable
 * notification of a blocked app is stored through {@link BlockedNotificationProvider} and removed
 * from the status bar. While the lock-screen list is on, posted notifications are also kept for it.
 */
public class OrganizerNotificationListenerService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (VitalNotificationSettings.isEnabled() && sbn.isClearable()
                && !getPackageName().equals(sbn.getPackageName())) {
            Bundle vitalExtras = sbn.getNotification().extras;
            CharSequence vitalTitle = vitalExtras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence vitalText = vitalExtras.getCharSequence(Notification.EXTRA_TEXT);
            VitalNotificationManager.getInstance().onNotificationPosted(new VitalNotificationManager.VitalNotification(
                    sbn.getKey(), sbn.getPackageName(), vitalTitle == null ? "" : vitalTitle.toString(),
                    vitalText == null ? "" : vitalText.toString(), sbn.getPostTime()));
        }
        if (!BlockedNotificationProvider.isBlockEnabled() || !sbn.isClearable()
                || !BlockedNotificationProvider.isAppBlocked(sbn.getPackageName())) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        BlockedNotificationProvider.addBlockedNotification(sbn.getPackageName(),
                title == null ? "" : title.toString(), text == null ? "" : text.toString(), sbn.getPostTime());
        try {
            cancelNotification(sbn.getKey());
        } catch (RuntimeException e) {
            // Not bound to the notification manager (yet): the notification stays in the bar.
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        VitalNotificationManager.getInstance().onNotificationRemoved(sbn.getKey());
    }
}
