package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocked notifications of one app.
 */
public class NotificationInfo {

    public final String packageName;
    private final List<NotificationInfoSource> notifications = new ArrayList<>();

    public NotificationInfo(String packageName) {
        this.packageName = packageName;
    }

    public List<NotificationInfoSource> getNotifications() {
        return notifications;
    }

    public int getCount() {
        return notifications.size();
    }
}
