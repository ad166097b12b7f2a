package com.drabevik.max.core;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.tormerio.app.framework.HSApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Finds the app in the foreground from the usage events (needs usage access; "" without it).
 * While a monitor runs, the top app is polled at the shortest asked frequency and the registered
 * listeners hear each change.
 */
public class TopAppService {

    private static TopAppService instance;

    public final AtomicBoolean monitoring = new AtomicBoolean(false);
    public volatile String topApp = "";
    public final RemoteCallbackList<ITopAppListener> listeners = new RemoteCallbackList<>();

    private final Map<String, Long> monitors = new HashMap<>();
    private final Map<String, Long> lastUsed = new HashMap<>();
    private final Handler handler;
    private String filteredPackage;

    public static synchronized TopAppService getInstance() {
        if (instance == null) {
            instance = new TopAppService();
        }
        return instance;
    }

    private TopAppService() {
        HandlerThread thread = new HandlerThread("TopAppService");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** The package of the last app moved to the foreground within the last minute. */
    public String queryTopApp() {
        UsageStatsManager usm = (UsageStatsManager) HSApplication.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        String top = "";
        try {
            UsageEvents events = usm.queryEvents(now - 60 * 1000L, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                        && !event.getPackageName().equals(filteredPackage)) {
                    top = event.getPackageName();
                }
            }
        } catch (SecurityException e) {
            return "";
        }
        return top;
    }

    public synchronized void startMonitor(long frequency, String uniqueString) {
        monitors.put(uniqueString, Math.max(frequency, 100L));
        if (monitoring.compareAndSet(false, true)) {
            handler.post(this::poll);
        }
    }

    public synchronized void stopMonitor(String uniqueString) {
        monitors.remove(uniqueString);
        if (monitors.isEmpty()) {
            monitoring.set(false);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** Leaves the package out of the top-app answers. */
    public void setFilter(String packageName) {
        filteredPackage = packageName;
    }

    public synchronized void recordUsage(long time, String packageName) {
        lastUsed.put(packageName, time);
    }

    private void poll() {
        if (!monitoring.get()) {
            return;
        }
        String current = queryTopApp();
        if (!current.isEmpty() && !current.equals(topApp)) {
            topApp = current;
            int count = listeners.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    listeners.getBroadcastItem(i).onTopAppChanged(current);
                } catch (RemoteException ignored) {
                }
            }
            listeners.finishBroadcast();
        }
        long frequency;
        synchronized (this) {
            frequency = Long.MAX_VALUE;
            for (long f : monitors.values()) {
                frequency = Math.min(frequency, f);
            }
        }
        if (frequency != Long.MAX_VALUE) {
            handler.postDelayed(this::poll, frequency);
        }
    }
}
