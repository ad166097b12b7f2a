package com.drabevik.max.core;

/**
 * A feed screen entry: its type, whether it is valid, the activity that shows it.
 */
public interface FeedEntry {

    int getType();

    void prepare();

    boolean isValid();

    Class<?> getActivityClass();
}
