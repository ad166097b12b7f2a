package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

/**
 * Counts named app events (a page viewed...), kept in prefs.
 */
public class EventRecorder {

    private static final EventRecorder INSTANCE = new EventRecorder();

    public static EventRecorder getInstance() {
        return INSTANCE;
    }

    public void record(String event) {
        PrefsManager prefs = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_event_recorder");
        prefs.putInt(event, prefs.getInt(event, 0) + 1);
    }
}
