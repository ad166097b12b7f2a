package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the contents whose shows are tracked, registered once at start in registration order.
 */
public class TrackingRegistry {

    private static final TrackingRegistry INSTANCE = new TrackingRegistry();

    private final List<Object> items = new ArrayList<>();

    public static TrackingRegistry getInstance() {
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
