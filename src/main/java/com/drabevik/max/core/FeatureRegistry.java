package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the feature modules, registered once at start in registration order.
 */
public class FeatureRegistry {

    private static final FeatureRegistry INSTANCE = new FeatureRegistry();

    private final List<Object> items = new ArrayList<>();

    public static FeatureRegistry getInstance() {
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
