package com.drabevik.max.core;

import com.bridazo.test.module.appprotect.AppLockProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * The locked-app list as the app-lock home screen sees it: a cache of
 * {@link AppLockProvider#getLockedApps()}, reloaded on demand; locking writes through.
 */
public class AppLockManager2 {

    private static AppLockManager2 instance;

    private final Set<String> lockedApps = new HashSet<>();

    public static synchronized AppLockManager2 getInstance() {
        if (instance == null) {
            instance = new AppLockManager2();
            instance.reloadLockedApps();
        }
        return instance;
    }

    public void reloadLockedApps() {
        lockedApps.clear();
        lockedApps.addAll(AppLockProvider.getLockedApps());
    }

    public boolean isAppLocked(String packageName) {
        return lockedApps.contains(packageName);
    }

    /** Locks the app; {@code time} is when the user chose it. */
    public void lockApp(String packageName, long time) {
        AppLockProvider.addLockedApp(packageName);
        lockedApps.add(packageName);
    }

    public void unlockApp(String packageName) {
        AppLockProvider.removeLockedApp(packageName);
        lockedApps.remove(packageName);
    }

    public void release() {
        lockedApps.clear();
        synchronized (AppLockManager2.class) {
            instance = null;
        }
    }
}
