package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's interstitial settings for launch and the done page, read from the app's config, and
 * the done page's events to its listeners. An event sent while no listener is registered waits
 * until one registers.
 */
public class RemoteConfigManager2 {

    public interface EventListener {
        void onEvent(String event);
    }

    private static final RemoteConfigManager2 INSTANCE = new RemoteConfigManager2();

    private final List<EventListener> listeners = new ArrayList<>();
    private final List<String> pendingEvents = new ArrayList<>();

    public static RemoteConfigManager2 getInstance() {
        return INSTANCE;
    }

    /** Whether an interstitial may show when the app is launched. */
    public boolean isEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "AppLaunchAd", "Enable");
    }

    /** The placement of the launch interstitial. */
    public String getConfigId() {
        return RemoteConfig.getString("AppLaunch", "Application", "Modules", "AppLaunchAd", "Placement");
    }

    /** The placement of the done page's interstitial. */
    public String getAdPlacement() {
        return RemoteConfig.getString("DonePage", "Application", "Modules", "Promote", "InterstitialPlacement");
    }

    public String getConfig() {
        return getAdPlacement();
    }

    /** The values are read from the config file on each call: nothing to fetch. */
    public void refresh() {
    }

    public synchronized void register(EventListener listener) {
        listeners.add(listener);
        for (String event : pendingEvents) {
            listener.onEvent(event);
        }
        pendingEvents.clear();
    }

    public synchronized void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public synchronized void sendEvent(String event) {
        if (listeners.isEmpty()) {
            pendingEvents.add(event);
            return;
        }
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event);
        }
    }

    /** Events waiting for a listener. */
    public static int getPendingSize() {
        synchronized (INSTANCE) {
            return INSTANCE.pendingEvents.size();
        }
    }
}
