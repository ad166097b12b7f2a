package com.bridazo.test.module.notificationorganizer;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

/**
 * The notification listener the organizer relies on: while blocking is on, a clearable
 * notification of a blocked app is stored through {@link BlockedNotificationProvider} and removed
 * from the status bar.
 */
public class OrganizerNotificationListenerService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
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
}
