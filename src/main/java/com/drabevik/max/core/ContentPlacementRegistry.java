package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the content rules of the placements, registered once at start in registration order.
 */
public class ContentPlacementRegistry {

    private static final ContentPlacementRegistry INSTANCE = new ContentPlacementRegistry();

    private final List<Object> items = new ArrayList<>();

    public static ContentPlacementRegistry getInstance() {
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
