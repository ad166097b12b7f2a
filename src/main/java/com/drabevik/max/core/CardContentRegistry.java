package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the contents shown as cards, registered once at start in registration order.
 */
public class CardContentRegistry {

    private static final CardContentRegistry INSTANCE = new CardContentRegistry();

    private final List<Object> items = new ArrayList<>();

    public static CardContentRegistry getInstance() {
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
