package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the work-process service modules, registered once at start in registration order.
 */
public class ServiceModuleRegistry {

    private static final ServiceModuleRegistry INSTANCE = new ServiceModuleRegistry();

    private final List<Object> items = new ArrayList<>();

    public static ServiceModuleRegistry getInstance() {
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
