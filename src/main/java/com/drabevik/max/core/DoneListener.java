package com.drabevik.max.core;

// Marks the done page as shown once the event arrives
public final class DoneListener implements RemoteConfigManager2.EventListener {
    public static final DoneListener instance = new DoneListener();

    /**
     * Any event name sets the flag; the argument is not read.
     */
    @Override
    public final void onEvent(String event) {
        MoreToolsManager.Companion.setDonePageShown(true);
    }
}
