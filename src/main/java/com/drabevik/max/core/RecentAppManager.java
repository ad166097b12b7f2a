package com.drabevik.max.core;

import com.tormerio.device.monitor.topapp.TopAppProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The apps used in the last few minutes: each app brought to the foreground (top-app monitor) is
 * noted with the time; an uninstalled app is dropped; the app on top when the screen goes off
 * counts as used until then.
 */
public class RecentAppManager {

    public static final String MONITOR_NAME = "RecentAppManager";
    public static final long MONITOR_FREQUENCY_MILLIS = 1000L;

    /** How many minutes an app stays recent. */
    public int minuteCount = 3;
    /** Package to the last time it was seen in use, oldest first. */
    public final Map<String, Long> recentApps = new LinkedHashMap<>();

    public final TopAppMonitor.TopAppListener topAppListener = new TopAppMonitor.TopAppListener() {
        @Override
        public void onTopAppChanged(String pkg) {
            record(pkg);
        }
    };

    public final AppEventMonitor.AppEventListener appEventListener = new AppEventMonitor.AppEventListener() {
        @Override
        public void onAppInstalled(String packageName) {
        }

        @Override
        public void onAppRemoved(String packageName) {
            synchronized (recentApps) {
                recentApps.remove(packageName);
            }
        }
    };

    public final SystemEventMonitor.SystemEventListener systemEventListener = new SystemEventMonitor.SystemEventListener() {
        @Override
        public void onScreenOff() {
            record(TopAppMonitor.getInstance().getTopApp());
        }

        @Override
        public void onUserPresent() {
        }
    };

    public void start() {
        TopAppMonitor.getInstance().subscribe(topAppListener);
        TopAppProvider.startMonitor(MONITOR_FREQUENCY_MILLIS, MONITOR_NAME);
    }

    private void record(String pkg) {
        if (pkg == null || pkg.isEmpty()) {
            return;
        }
        synchronized (recentApps) {
            recentApps.remove(pkg);
            recentApps.put(pkg, System.currentTimeMillis());
        }
    }

    /** The apps used within the last minuteCount minutes, most recent first. */
    public ArrayList<String> getRecentAppList() {
        long since = System.currentTimeMillis() - minuteCount * 60 * 1000L;
        ArrayList<String> result = new ArrayList<>();
        synchronized (recentApps) {
            Iterator<Map.Entry<String, Long>> it = recentApps.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Long> entry = it.next();
                if (entry.getValue() < since) {
                    it.remove();
                } else {
                    result.add(0, entry.getKey());
                }
            }
        }
        return result;
    }
}
