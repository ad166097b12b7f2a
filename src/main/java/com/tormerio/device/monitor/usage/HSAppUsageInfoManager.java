/*
 * Singleton that exposes app and mobile-data usage operations. Most commands are sent as named
 * calls to the AppUsageProvider content URI, with arguments in a Bundle. Per-app usage monitoring
 * runs in one locally held AppUsageMonitorTask, and each range query builds its own
 * MobileUsageQueryTask. Synchronized methods share the instance lock, so monitor start and stop
 * calls cannot interleave.
 */
package com.tormerio.device.monitor.usage;

import android.os.Bundle;
import android.os.Handler;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;
import com.tormerio.device.monitor.usage.query.AppUsageProvider;
import com.drabevik.max.core.AppUsageMonitorTask;
import com.drabevik.max.core.ContentProviderUtils;
import com.drabevik.max.core.MobileUsageQueryTask;
import com.drabevik.max.core.ProviderUriUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用流量使用情况的管理类
 */

public class HSAppUsageInfoManager {

    /**
     * The one monitor task this class keeps; each start replaces it, so only the latest task can
     * be cancelled from here.
     */
    private AppUsageMonitorTask mobileMonitor;
    /**
     * Starts as a default filter, and setFilter keeps it non-null, so startUsageMonitor never
     * passes null.
     */
    private HSAppFilter filter = new HSAppFilter();

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder first loads, on the first call, and
     * class loading makes that creation thread-safe without a lock.
     */
    public static HSAppUsageInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private HSAppUsageInfoManager() {
    }

    static class InstanceHolder {
        private static final HSAppUsageInfoManager INSTANCE = new HSAppUsageInfoManager();
    }

    /**
     * 启动应用监听逻辑
     */
    public synchronized void startAppMonitor() {
        // The command name is the whole request: no argument, no extras, and the returned Bundle
        // is ignored.
        ContentProviderUtils.call(ProviderUriUtils.getContentUri(AppUsageProvider.class), "START_APP_MONITOR", null, null);
    }

    /**
     * Source retention means the annotation only marks int parameters for readers and tools and is
     * absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FailCode {
    }

    public interface AppUsageCallback {
        void onAppUsage(List<HSAppUsageInfo> result);

        void onError(@FailCode int errorCode, String reason);
    }

    public interface MobileUsageCallback {
        void onMobileUsage(List<HSAppMobileUsageInfo> result, long totalMobileUsage);

        void onError(@FailCode int errorCode, String reason);
    }

    public void setFilter(HSAppFilter filter) {
        // This reassigns the parameter, not the field, so null becomes a fresh default filter
        // before it is stored.
        if (filter == null) {
            filter = new HSAppFilter();
        }
        this.filter = filter;
    }

    public synchronized void startAppUsageMonitor(AppUsageCallback callback) {
        startUsageMonitor(true, callback, null);
    }

    /**
     * 启动流量变化监听逻辑
     */
    public synchronized void startMobileMonitor() {
        ContentProviderUtils.call(ProviderUriUtils.getContentUri(AppUsageProvider.class), "START_MOBILE_MONITOR", null, null);
    }

    /**
     * A blocking call that is not synchronized, so it does not wait on the instance lock; the
     * Bundle keys must match what the provider reads.
     */
    public long getMobileUsageTotal(long startTime, long endTime) {
        Bundle extras = new Bundle();
        extras.putLong("startTime", startTime);
        extras.putLong("endTime", endTime);
        Bundle result = ContentProviderUtils.call(ProviderUriUtils.getContentUri(AppUsageProvider.class), "GET_MOBILE_USAGE_TOTAL", null, extras);
        // A null reply yields 0, which callers cannot tell apart from real zero usage.
        if (result == null) {
            return 0L;
        }
        // The provider returns the total under a key equal to the method name.
        return result.getLong("GET_MOBILE_USAGE_TOTAL");
    }

    public synchronized void startMobileThreshold(int startDateInMonth, long thresholdBytes) {
        Bundle extras = new Bundle();
        extras.putInt("startDateInMonth", startDateInMonth);
        extras.putLong("thresholdBytes", thresholdBytes);
        ContentProviderUtils.call(ProviderUriUtils.getContentUri(AppUsageProvider.class), "START_MOBILE_THRESHOLD", null, extras);
    }

    /**
     * 查询指定时间区间内的流量使用情况
     *
     * @param startTime 查询的开始时间
     * @param endTime   查询的结束时间
     * @param callback  查询结果的回调
     */
    public synchronized void queryMobileUsage(long startTime, long endTime, MobileUsageCallback callback, Handler handler) {
        // Passes null for the package list and false for isMobileOnly.
        queryAppUsage(null, startTime, endTime, false, callback, handler);
    }

    public interface TotalUsageCallback {
        void onTotalUsage(long usage);
    }

    /**
     * Each call starts a new thread for the blocking query, and the callback runs on that worker
     * thread, not the caller's.
     */
    public void getMobileUsageTotalAsync(final long startTime, final long endTime, final TotalUsageCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final long usage = getMobileUsageTotal(startTime, endTime);
                // A null callback is allowed; the query still runs and its result is dropped.
                if (callback != null) {
                    callback.onTotalUsage(usage);
                }
            }
        });
        thread.start();
    }

    private synchronized void queryAppUsage(ArrayList<String> packageNames, long startTime, long endTime, boolean isMobileOnly,
                                            final MobileUsageCallback callback, Handler handler) {
        // A new task per query means concurrent queries share no task state; the lock covers only
        // setup.
        MobileUsageQueryTask queryMobileTask = new MobileUsageQueryTask();
        queryMobileTask.setCallback(callback, handler);
        queryMobileTask.query(packageNames, startTime, endTime, isMobileOnly);
    }

    public synchronized void setMobileStealMonitoring(boolean isMonitoring) {
        if (isMonitoring) {
            ContentProviderUtils.call(ProviderUriUtils.getContentUri(AppUsageProvider.class), "START_MOBILE_STEAL_MONITOR", null, null);
        } else {
            ContentProviderUtils.call(ProviderUriUtils.getContentUri(AppUsageProvider.class), "STOP_MOBILE_STEAL_MONITOR", null, null);
        }
    }

    // Cancels a running monitor task before starting a new one
    public synchronized void startUsageMonitor(boolean needAccurateTime, final AppUsageCallback callback, Handler cbHandler) {
        // The isRunning check means only a live task is cancelled.
        if (mobileMonitor != null && mobileMonitor.isRunning()) {
            mobileMonitor.cancel();
        }
        // The filter is read when the task starts, so a later setFilter affects only monitors
        // started after it.
        mobileMonitor = new AppUsageMonitorTask();
        mobileMonitor.setCallback(callback, cbHandler);
        mobileMonitor.start(needAccurateTime, filter);
    }

    /** Cancels the running app usage monitor; its callback hears nothing more. */
    public synchronized void stopAppUsageMonitor() {
        // The field keeps the cancelled task until the next start replaces it.
        if (mobileMonitor != null && mobileMonitor.isRunning()) {
            mobileMonitor.cancel();
        }
    }
}
