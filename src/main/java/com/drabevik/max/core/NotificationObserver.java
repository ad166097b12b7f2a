package com.drabevik.max.core;

/** Observer of a named in-process event of {@link NotificationCenter}. */
public interface NotificationObserver {
    void onReceive(String name, NotificationBundle bundle);
}
