/*
 * Runs a repeating app-usage query on a dedicated HandlerThread while monitoring is on. Message
 * 100 on that thread calls checkAppUsage. checkAppUsage starts an AppUsageMonitor2 query when none
 * is active, then posts the next message 100 after the remotely configured interval. The
 * monitoring flag gates the whole loop, and a separate preference records whether it should be on.
 * startMonitor sets both, and stopMonitor clears both and cancels pending work. The constructor
 * restarts the loop when the preference is set.
 */
package com.drabevik.max.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.WorkerThread;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppUsageMonitor {
    public static AppUsageMonitor getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Nested holder class; the JVM initialises it on the first getInstance call, so the
     * constructor's thread start and scheduling run once, lazily.
     */
    public static class InstanceHolder {

        public static final AppUsageMonitor INSTANCE = new AppUsageMonitor();

        public static AppUsageMonitor getInstance() {
            return INSTANCE;
        }
    }

    /**
     * True while the check loop is active; compareAndSet on it lets only one caller start the loop
     * or stop it.
     */
    public final AtomicBoolean monitoring = new AtomicBoolean(false);
    public Handler handler;
    public Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            checkAppUsage();
            return true;
        }
    };
    public HandlerThread workerThread;

    /**
     * The worker thread and handler are created before scheduleCheck, because scheduleCheck posts
     * through handler and skips posting when it is null.
     */
    public AppUsageMonitor() {
        if (workerThread == null) {
            workerThread = new HandlerThread(AppUsageMonitor.class.getName());
        }
        if (!workerThread.isAlive()) {
            workerThread.start();
            handler = new Handler(workerThread.getLooper(), messageCallback);
        }
        boolean enabled = isMonitorEnabled();
        String clue = "isAppUsageEnable:" + enabled;

        if (enabled) {
            scheduleCheck();
        }

        // Traffic initialisation runs on its own thread so it blocks neither the constructor's
        // caller nor the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppTrafficUtils.initTrafficAvailable();
            }
        }).start();

        StartupHelper.init();
    }

    public AppUsageMonitor2 monitor;

    /**
     * Persisted in preferences and read by the constructor, so a process restart resumes
     * monitoring when this was last set to true.
     */
    public static void setMonitorEnabled(boolean enable) {
        PrefsManager prefs = PrefsManager.getPrefs(HSApplication.getContext(), "AppUsageMonitor");
        prefs.setBooleanValue("AppUsage_Monitor_Enable", enable);
    }

    public static boolean isMonitorEnabled() {
        PrefsManager prefs = PrefsManager.getPrefs(HSApplication.getContext(), "AppUsageMonitor");
        return prefs.getBooleanValue("AppUsage_Monitor_Enable", false);
    }

    /**
     * Only the call that flips monitoring from false to true posts the first message; repeated
     * calls while already monitoring do nothing, so the loop is never started twice.
     */
    public final void scheduleCheck() {
        if (!monitoring.compareAndSet(false, true)) {
            return;
        }

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(100));
        }
    }

    public void startMonitor() {
        setMonitorEnabled(true);
        scheduleCheck();
    }

    /**
     * Acts only when monitoring was on, so calling it while stopped leaves the persisted flag
     * unchanged.
     */
    public void stopMonitor() {
        if (monitoring.compareAndSet(true, false)) {
            cancelMonitor();
            setMonitorEnabled(false);
        }
    }

    /**
     * Runs on the worker thread for message 100. It first drops pending messages so several
     * triggers collapse into one check. A new query starts only when none is running, and the
     * next check is always scheduled.
     */
    @SuppressWarnings({"ConstantConditions", "RedundantSuppression"})
    @WorkerThread
    public final synchronized void checkAppUsage() {
        // A message already queued before stopMonitor ends here without querying or rescheduling.
        if (!monitoring.get()) {
            return;
        }

        handler.removeCallbacksAndMessages(null);
        String clue = "isMonitoring:" + monitoring;
        // A query still running from an earlier tick is left alone. Both listener callbacks set
        // monitor to null, so the tick after a query finishes starts a new one.
        if (monitor == null || !monitor.isRunning()) {
            monitor = new AppUsageMonitor2();
            monitor.addListener(new AppUsageMonitor2.AppUsageListener() {
                @Override
                public void onSucceeded(List<HSAppUsageInfo> usage, long startTime) {
                    try {
                        UsageStatsProvider.getInstance().refresh();
                    } catch (Exception e) {
                        // ignored
                    }

                    monitor = null;
                    DeviceUtils.runGarbageCollection();
                }

                @Override
                public void onFailed(int statusCode, String message) {
                    String clue = "code:" + statusCode + " msg:" + message;
                    monitor = null;
                }
            });

            monitor.start(null);
        }
        handler.sendEmptyMessageDelayed(100, getCheckIntervalMs());
    }

    /**
     * Requests an immediate check without changing the flag. checkAppUsage then removes the
     * pending delayed tick and reschedules, so the interval restarts from this moment.
     */
    public void onSessionStart() {
        String clue = "handleOnSessionStart:" + monitoring;
        if (!monitoring.get()) {
            return;
        }

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(100));
        }
    }

    /**
     * Synchronized with checkAppUsage, so clearing queued ticks and cancelling the query cannot
     * interleave with creating and starting a new query.
     */
    public final synchronized void cancelMonitor() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (monitor != null) {
            monitor.cancelAll();
            monitor = null;
        }
    }

    /**
     * The remote value is in minutes, with a default of 30; 30 minutes gives 30 × 60 × 1000 =
     * 1,800,000 ms.
     */
    public final long getCheckIntervalMs() {
        int period = RemoteConfig2.getInt(30, "AppUsageMonitor", "MonitorFrequencyInMin");
        return period * 60 * 1000;
    }
}
