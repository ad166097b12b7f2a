package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the coordinated work-process services, registered once at start in registration order.
 */
public class ServiceCoordinator {

    private static final ServiceCoordinator INSTANCE = new ServiceCoordinator();

    private final List<Object> items = new ArrayList<>();

    public static ServiceCoordinator getInstance() {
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
