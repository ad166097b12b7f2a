/*
 * Tracks whether the app holds the usage-stats app-op and tells registered callbacks when that
 * changes. The singleton reads the current mode and starts watching it on Lollipop and later. The
 * watcher updates usageGranted and posts the new value to each listener on that listener's
 * Handler. Adding a listener also re-reads the mode and returns it. Below Lollipop every query
 * returns false and nothing is watched.
 */
package com.drabevik.max.core;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.tormerio.app.framework.HSApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UsageAccessManager {

    /**
     * Stays null below Lollipop; every use is behind a version check.
     */
    public AppOpsManager appOpsManager;

    /**
     * Concurrent because notifyListeners is not synchronized and iterates while other threads may
     * add or remove listeners.
     */
    public final Map<UsageAccessCallback, Handler> listenerHandlers = new ConcurrentHashMap<>();

    /**
     * volatile because the app-op watcher callback writes it while other threads read it.
     */
    public volatile boolean usageGranted = false;

    public UsageAccessManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appOpsManager = (AppOpsManager) HSApplication.getContext().getSystemService(Context.APP_OPS_SERVICE);
            usageGranted = checkUsageAccess();
            startWatchingUsageAccess();
        }
    }

    public interface UsageAccessCallback {
        void onUsageAccessChanged(boolean usageJustGranted);
    }

    public static UsageAccessManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The JVM initializes INSTANCE once, on the first get call, which makes the lazy singleton
     * thread-safe without locking.
     */
    public static class InstanceHolder {
        public static final UsageAccessManager INSTANCE = new UsageAccessManager();

        public static UsageAccessManager get() {
            return INSTANCE;
        }
    }

    /**
     * Passes no handler, so DeviceUtils.ensureHandler chooses the Handler that is stored.
     */
    public synchronized boolean registerListener(final UsageAccessCallback listener) {
        return addListenerWithHandler(listener, null);
    }

    public synchronized boolean isUsageGrantedSafe() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        return usageGranted;
    }

    public synchronized void removeListener(final UsageAccessCallback listener) {
        if (listener == null) {
            return;
        }
        listenerHandlers.remove(listener);
    }

    /**
     * A null listener is not stored but still refreshes and returns the cached granted state.
     */
    public synchronized boolean addListenerWithHandler(final UsageAccessCallback listener, final Handler handler) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        if (listener != null) {
            listenerHandlers.put(listener, DeviceUtils.ensureHandler(handler));
        }

        usageGranted = checkUsageAccess();
        return usageGranted;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final boolean checkUsageAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            // Only MODE_ALLOWED counts as granted; any other mode, including the default mode,
            // returns false.
            int checkOp = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), HSApplication.getContext().getPackageName());
            String mode = "mode:" + checkOp;
            return checkOp == AppOpsManager.MODE_ALLOWED;

        } catch (Exception e) {
            // When HSApplication.isDebugging is set, the failure is rethrown to the caller. Otherwise it is
            // printed and reported as not granted.
            if (HSApplication.isDebugging) {
                throw e;
            }
            e.printStackTrace();
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void startWatchingUsageAccess() {
        try {
            // If startWatchingMode throws IllegalArgumentException it is swallowed. usageGranted
            // is then refreshed only when a listener is added.
            appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, HSApplication.getContext().getPackageName(), new AppOpsManager.OnOpChangedListener() {
                @Override
                public void onOpChanged(String op, String packageName) {
                    boolean newGranted = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), HSApplication.getContext().getPackageName()) == AppOpsManager.MODE_ALLOWED;

                    // Listeners hear only real changes, not every callback for the op.
                    if (newGranted != usageGranted) {
                        usageGranted = newGranted;
                        String isUsageAccessGranted = "isUsageAccessGranted:" + usageGranted;
                        notifyListeners(usageGranted);
                    }
                }
            });
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Each callback is posted to its own Handler, so it runs on that handler's thread with the
     * value passed here. Listeners without a Handler are skipped.
     */
    public final void notifyListeners(final boolean usageJustGranted) {
        for (final UsageAccessCallback listener : listenerHandlers.keySet()) {
            Handler handler = listenerHandlers.get(listener);
            if (handler == null) {
                continue;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUsageAccessChanged(usageJustGranted);
                    }
                }
            });
        }
    }
}
