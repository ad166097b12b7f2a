package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds content rules whose default contents are collected, registered once at start in registration order.
 */
public class ContentCollector {

    private static final ContentCollector INSTANCE = new ContentCollector();

    private final List<Object> items = new ArrayList<>();

    public static ContentCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
    }

    public synchronized List<Object> getItems() {
        return new ArrayList<>(items);
    }
}
