package com.drabevik.max.core;

/**
 * One stored (blocked) notification, as read from the organizer's database.
 */
public class NotificationInfoSource {
    public long id;
    public String packageName;
    public String title;
    public String text;
    public long postTime;

    public NotificationInfoSource(long id, String packageName, String title, String text, long postTime) {
        this.id = id;
        this.packageName = packageName;
        this.title = title;
        this.text = text;
        this.postTime = postTime;
    }
}
