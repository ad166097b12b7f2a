package com.drabevik.max.core;

/**
 * The launcher badge count: kept here and shown through the launcher's badge broadcast.
 */
public class BadgeCache {

    private static final BadgeCache INSTANCE = new BadgeCache();

    private final BadgeController controller = new LauncherBadgeUpdater();
    private int count;

    public static BadgeCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setCount(int count) {
        this.count = count;
        controller.show(count);
    }

    public synchronized void clear() {
        count = 0;
        controller.clear();
    }
}
