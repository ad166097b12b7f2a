/*
 * Runs app-usage scans through HSAppUsageInfoManager and shares one scan among callers. The
 * singleton tracks a scan state. A call during a running scan only queues its listener, and a
 * success under a minute old is answered at once from the cached list. Any other call sets the
 * filter, starts the monitor and queues the listener. The monitor's result or error sets the state
 * and time, then notifies and clears the queued listeners. Callers only ever receive copies of the
 * cached list.
 */
package com.bridazo.test.module.batterysaver.recommendrule;

import com.tormerio.device.common.HSAppUsageInfo;
import com.tormerio.device.monitor.usage.HSAppUsageInfoManager;
import com.drabevik.max.cn.DebugLogger;
import com.bridazo.test.utils.AppFilterUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BatteryExternalContentScanHelper {

    /**
     * Set on both success and failure, but only a success (state 3) is reused, so a failed scan
     * does not delay the next attempt.
     */
    private long lastScanTime;

    // 1 = idle, 2 = scanning, 3 = succeeded, 4 = failed
    @Retention(RetentionPolicy.RUNTIME)
    @interface ScanState {}

    @ScanState
    private int                  scanState   = 1;
    private List<HSAppUsageInfo> scanResults = new ArrayList<>();

    private List<ScanListener>   pendingCallbacks = new ArrayList<>();

    private BatteryExternalContentScanHelper() {}

    public static BatteryExternalContentScanHelper getInstance() {
        return Holder.instance;
    }

    public List<HSAppUsageInfo> getScanResults() {
        return new CopyOnWriteArrayList<>(scanResults);
    }

    static class Holder {
        private static BatteryExternalContentScanHelper instance = new BatteryExternalContentScanHelper();
    }

    public interface ScanListener {
        void onScanSucceeded(List<HSAppUsageInfo> scanResults);
        void onScanFailed();
    }

    public void scanBattery(final ScanListener listener) {
        DebugLogger.log("ContentBatteryScanHelper", "ContentBatteryScanHelper scanBattery() called on " + scanState);
        // A caller arriving during a scan shares that scan's outcome instead of starting another
        // monitor.
        if (scanState == 2) {
            pendingCallbacks.add(listener);
            return;
        }

        // A successful result younger than one minute is reused
        if (scanState == 3 && System.currentTimeMillis() - lastScanTime <= 1000 * 60) {
            DebugLogger.log("ContentBatteryScanHelper", "last result is valid list.size = " + scanResults.size() + ".");
            listener.onScanSucceeded(new CopyOnWriteArrayList<>(scanResults));
            return;
        }

        scanState = 2;
        pendingCallbacks.add(listener);

        HSAppUsageInfoManager.getInstance().setFilter(AppFilterUtils.getAppFilter(false));
        HSAppUsageInfoManager.getInstance().startAppUsageMonitor(new HSAppUsageInfoManager.AppUsageCallback() {
            @Override
            public void onError(int code, String msg) {
                DebugLogger.log("ContentBatteryScanHelper",
                        "ContentBatteryScanHelper scanBattery onFailed(" + code + "," + msg + ").");
                lastScanTime = System.currentTimeMillis();
                scanState = 4;
                // The queue is copied and cleared before listeners run. A listener that calls
                // scanBattery again finds state 4, starts a new scan and joins a fresh queue
                // rather than the one being iterated.
                List<ScanListener> failedCallbacks = new ArrayList<>(pendingCallbacks);
                pendingCallbacks.clear();
                for (ScanListener listener : failedCallbacks) {
                    listener.onScanFailed();
                }
            }

            @Override
            public void onAppUsage(List<HSAppUsageInfo> list) {
                DebugLogger.log("ContentBatteryScanHelper", "ContentBatteryScanHelper scanBattery succeed. ");
                lastScanTime = System.currentTimeMillis();
                scanState = 3;
                // Replaces the cached list's contents in place; lists already handed out are
                // copies and keep their old contents.
                scanResults.clear();
                scanResults.addAll(list);

                DebugLogger.log("ContentBatteryScanHelper",
                        "ContentBatteryScanHelper scanBattery succeed, list.size = " + scanResults.size() + ".");
                // Each listener gets its own copy, so one listener changing its list affects
                // neither the others nor the cache.
                for (ScanListener listener : pendingCallbacks) {
                    listener.onScanSucceeded(new CopyOnWriteArrayList<>(scanResults));
                }
                pendingCallbacks.clear();
            }
        });
    }
}
