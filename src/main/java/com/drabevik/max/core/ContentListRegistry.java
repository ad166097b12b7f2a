package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the contents checked for the content lists, registered once at start in registration order.
 */
public class ContentListRegistry {

    private static final ContentListRegistry INSTANCE = new ContentListRegistry();

    private final List<Object> items = new ArrayList<>();

    public static ContentListRegistry getInstance() {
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
