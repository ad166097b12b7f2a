package com.drabevik.max.core;

/**
 * A blocked notification; {@link #key} groups them per app (the package name).
 */
public class BlockedNotification extends NotificationInfoSource {
    public String key;

    public BlockedNotification(long id, String packageName, String title, String text, long postTime) {
        super(id, packageName, title, text, postTime);
        this.key = packageName;
    }
}
