package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the promote items by content type, registered once at start in registration order.
 */
public class ContentTypeRegistry {

    private static final ContentTypeRegistry INSTANCE = new ContentTypeRegistry();

    private final List<Object> items = new ArrayList<>();

    public static ContentTypeRegistry getInstance() {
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
