package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the recommendation rules, registered once at start in registration order.
 */
public class ContentRuleRegistry {

    private static final ContentRuleRegistry INSTANCE = new ContentRuleRegistry();

    private final List<Object> items = new ArrayList<>();

    public static ContentRuleRegistry getInstance() {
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
