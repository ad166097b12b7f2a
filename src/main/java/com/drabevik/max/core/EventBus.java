package com.drabevik.max.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the home screen that promote data changed, with the time and source of the last change.
 */
public final class EventBus {
    public interface EventListener {
        void onDataChanged(String source);
    }

    private static final EventBus INSTANCE = new EventBus();

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private long promoteTime;
    private String promoteSource;

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * Time of the last promote data change, 0 when none arrived yet.
     */
    public static long promoteTime() {
        return INSTANCE.promoteTime;
    }

    public String promoteSource() {
        return promoteSource;
    }

    public void register(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }
}
