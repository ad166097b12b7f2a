package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The notifications shown on the lock-screen list: while the list is on, the app's notification
 * listener reports each posted notification here (by key, newest first) and removes dismissed ones.
 */
public class VitalNotificationManager {

    public static class VitalNotification {
        public final String key;
        public final String packageName;
        public final String title;
        public final String text;
        public final long postTime;

        public VitalNotification(String key, String packageName, String title, String text, long postTime) {
            this.key = key;
            this.packageName = packageName;
            this.title = title;
            this.text = text;
            this.postTime = postTime;
        }
    }

    private static final VitalNotificationManager INSTANCE = new VitalNotificationManager();

    private final Map<String, VitalNotification> notifications = new LinkedHashMap<>();
    private boolean accessGranted;

    public static VitalNotificationManager getInstance() {
        return INSTANCE;
    }

    /** Notification access was just granted: the list starts collecting. */
    public synchronized void onAccessGranted() {
        accessGranted = true;
    }

    public synchronized boolean isAccessGranted() {
        return accessGranted;
    }

    public synchronized void onNotificationPosted(VitalNotification notification) {
        notifications.remove(notification.key);
        notifications.put(notification.key, notification);
    }

    public synchronized void onNotificationRemoved(String key) {
        notifications.remove(key);
    }

    public synchronized void clear() {
        notifications.clear();
    }

    /** Newest first. */
    public synchronized List<VitalNotification> getNotifications() {
        List<VitalNotification> list = new ArrayList<>(notifications.values());
        java.util.Collections.reverse(list);
        return list;
    }
}
