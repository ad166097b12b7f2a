package com.drabevik.max.core;

import com.bridazo.test.module.appprotect.AppLockProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the app lock is on, for the parts that follow it (the lock screen's ad placements).
 */
public class AppLockerStateManager {

    public interface Listener {
        void onEnabled();

        void onDisabled();
    }

    private static final AppLockerStateManager INSTANCE = new AppLockerStateManager();

    private final List<Listener> listeners = new ArrayList<>();

    public static AppLockerStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return AppLockProvider.isAppLockEnabled();
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }
}
