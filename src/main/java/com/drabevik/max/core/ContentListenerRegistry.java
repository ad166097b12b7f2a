package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds content rules that listen for content events, registered once at start in registration order.
 */
public class ContentListenerRegistry {

    private static final ContentListenerRegistry INSTANCE = new ContentListenerRegistry();

    private final List<Object> items = new ArrayList<>();

    public static ContentListenerRegistry getInstance() {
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
