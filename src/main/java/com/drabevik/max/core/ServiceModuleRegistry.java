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

    public synchronized void register(Object item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
    }

    public synchronized List<Object> getItems() {
        return new ArrayList<>(items);
    }
}
