package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the notification-toggle state providers, registered once at start in registration order.
 */
public class ToggleProviderRegistry {

    private static final ToggleProviderRegistry INSTANCE = new ToggleProviderRegistry();

    private final List<Object> items = new ArrayList<>();

    public static ToggleProviderRegistry getInstance() {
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
