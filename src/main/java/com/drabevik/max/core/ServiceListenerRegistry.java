package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the work-process service listeners, registered once at start in registration order.
 */
public class ServiceListenerRegistry {

    private static final ServiceListenerRegistry INSTANCE = new ServiceListenerRegistry();

    private final List<Object> items = new ArrayList<>();

    public static ServiceListenerRegistry getInstance() {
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
