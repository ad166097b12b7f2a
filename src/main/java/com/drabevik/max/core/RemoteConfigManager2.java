package com.drabevik.max.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main screen's launch-ad settings (remote config "Application/Modules/AppLaunchAd", read
 * again by refresh) and the listeners of done-page events.
 */
public class RemoteConfigManager2 {
    public interface EventListener {
        void onEvent(String event);
    }

    private static final RemoteConfigManager2 INSTANCE = new RemoteConfigManager2();

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean enabled;
    private String configId;

    private RemoteConfigManager2() {
        refresh();
    }

    public static RemoteConfigManager2 getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        enabled = RemoteConfig2.getBoolean(false, "Application", "Modules", "AppLaunchAd", "Enable");
        configId = RemoteConfig2.getString("AppLaunch", "Application", "Modules", "AppLaunchAd", "Placement");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getConfigId() {
        return configId;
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
