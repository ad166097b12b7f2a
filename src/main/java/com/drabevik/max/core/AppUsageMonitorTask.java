package com.drabevik.max.core;

import android.os.Handler;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;
import com.tormerio.device.monitor.usage.HSAppUsageInfoManager;

import java.util.List;

/** One run of the app usage scan ({@link AppUsageMonitor2}) for HSAppUsageInfoManager's callback. */
public class AppUsageMonitorTask {

    private final AppUsageMonitor2 monitor = new AppUsageMonitor2();
    private HSAppUsageInfoManager.AppUsageCallback callback;
    private Handler handler;

    public void setCallback(HSAppUsageInfoManager.AppUsageCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public boolean isRunning() {
        return monitor.isRunning();
    }

    /** Cancels the scan; the callback is dropped first, so it hears nothing more. */
    public void cancel() {
        callback = null;
        monitor.cancelAll();
    }

    /** Starts the scan of the apps the filter covers; the callback runs on the handler (main if none). */
    public void start(boolean needAccurateTime, HSAppFilter filter) {
        monitor.register(new AppUsageMonitor2.AppUsageListener() {
            @Override
            public void onSucceeded(List<HSAppUsageInfo> appUsages, long totalBytes) {
                if (callback != null) {
                    callback.onAppUsage(appUsages);
                }
            }

            @Override
            public void onFailed(int errorCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errMsg);
                }
            }
        }, handler);
        monitor.start(filter);
    }
}
