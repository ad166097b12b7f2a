package com.drabevik.max.core;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Finds the app in the foreground from the usage events (needs usage access) and, while any
 * client asks for monitoring, checks it at the fastest frequency asked for and tells the
 * registered listeners each time it changes.
 */
public class TopAppService {

    /** How far back the usage events are read for the latest foreground app. */
    public static final long EVENT_WINDOW_MILLIS = 60 * 1000L;

    private static TopAppService instance;

    public final AtomicBoolean monitoring = new AtomicBoolean(false);
    public final RemoteCallbackList<ITopAppListener> listeners = new RemoteCallbackList<>();
    public volatile String topApp = "";

    private final Map<String, Long> frequencies = new HashMap<>();
    private final Set<String> filtered = new HashSet<>();
    private final Handler handler;
    private long lastUsageTime;
    private String lastUsagePackage;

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

    /** The package last moved to the foreground, "" when unknown. */
    public String queryTopApp() {
        Context context = HSApplication.getContext();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        String result = "";
        long resultTime = 0;
        if (usm != null) {
            UsageEvents events = usm.queryEvents(now - EVENT_WINDOW_MILLIS, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                        && !filtered.contains(event.getPackageName())) {
                    result = event.getPackageName();
                    resultTime = event.getTimeStamp();
                }
            }
        }
        synchronized (this) {
            if (lastUsagePackage != null && lastUsageTime > resultTime) {
                result = lastUsagePackage;
            }
        }
        return result;
    }

    public synchronized void startMonitor(long frequency, String uniqueString) {
        frequencies.put(uniqueString, Math.max(frequency, 100L));
        if (monitoring.compareAndSet(false, true)) {
            handler.post(check);
        }
    }

    public synchronized void stopMonitor(String uniqueString) {
        frequencies.remove(uniqueString);
        if (frequencies.isEmpty()) {
            monitoring.set(false);
            handler.removeCallbacks(check);
        }
    }

    /** Leaves the package out of the foreground answers. */
    public synchronized void setFilter(String packageName) {
        filtered.add(packageName);
    }

    /** Notes that the package was used (in the foreground) at the time. */
    public synchronized void recordUsage(long time, String packageName) {
        lastUsageTime = time;
        lastUsagePackage = packageName;
    }

    private synchronized long interval() {
        long min = Long.MAX_VALUE;
        for (long frequency : frequencies.values()) {
            min = Math.min(min, frequency);
        }
        return min;
    }

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!monitoring.get()) {
                return;
            }
            String current = queryTopApp();
            if (!TextUtils.isEmpty(current) && !current.equals(topApp)) {
                topApp = current;
                int count = listeners.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    try {
                        listeners.getBroadcastItem(i).onTopAppChanged(current);
                    } catch (RemoteException e) {
                        // The listener's process is gone; the list drops it.
                    }
                }
                listeners.finishBroadcast();
            }
            handler.postDelayed(this, interval());
        }
    };
}
