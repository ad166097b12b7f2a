package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the work-process services and out-of-app notifiers, registered once at start in registration order.
 */
public class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private final List<Object> items = new ArrayList<>();

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    /** Registering a content also starts the out-of-app placements that show it. */
    public synchronized void register(Object item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
        ExternalContentPlacements.start();
    }

    public synchronized List<Object> getItems() {
        return new ArrayList<>(items);
    }
}
