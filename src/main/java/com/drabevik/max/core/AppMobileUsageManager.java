/*
 * Runs one mobile data usage query at a time for a set of packages and delivers the outcome to
 * registered callbacks, each on its own Handler. startQuery sets the running flag and launches a
 * UsageQueryTask whose callback sums usage bytes per progress item, sorts the final list and
 * reports success or error. notifySuccess and notifyFailure both claim the flag, so only the first
 * outcome of a query is posted. Each then releases, which clears every listener, so callbacks must
 * be added again before the next query.
 */
package com.drabevik.max.core;

import android.os.Handler;

import androidx.annotation.WorkerThread;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@WorkerThread
public class AppMobileUsageManager {

    /**
     * Maps each callback to the Handler its outcome is posted on; adding the same callback again
     * replaces its Handler.
     */
    public final Map<AppUsageMonitor3.MobileUsageCallback, Handler> listeners = new ConcurrentHashMap<>();
    /**
     * True from startQuery until the first success, failure or cancel of that query; it blocks
     * overlapping queries and repeated notifications.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    public UsageQueryTask currentTask;


    public void addListener(AppUsageMonitor3.MobileUsageCallback listener, Handler handler) {

        // A null listener is dropped, since ConcurrentHashMap rejects null keys.
        if (listener == null)
            return;

        listeners.put(listener, DeviceUtils.ensureHandler(handler));

    }

    public void release() {

        cancelQuery();
        listeners.clear();
    }

    public final synchronized void notifySuccess(final List<HSAppMobileUsageInfo> info, final long mobileDataSum) {

        // Only the call that moves the flag from true to false delivers; any later outcome of the
        // same query, including the one triggered by release, is dropped.
        if (running.compareAndSet(true, false)) {

            for (final AppUsageMonitor3.MobileUsageCallback callback : listeners.keySet()) {

                final Handler handler = listeners.get(callback);
                if (handler == null)
                    continue;

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (callback != null) {
                            callback.onMobileUsageReceived(info, mobileDataSum);
                        }
                    }
                });
            }

            // Clears listeners and cancels the task; the nested cancel finds running already
            // false, so no Cancelled error follows the success.
            release();
        }
    }

    public synchronized void startQuery(ArrayList<String> packageNames, long startTime, long endTime, boolean backgroundOnly) {

        // A call made while a query runs is ignored, and listeners added meanwhile receive the
        // running query's result.
        if (!running.compareAndSet(false, true))
            return;

        String message = "AppMobileUsage start,backgroundOnly:" + backgroundOnly;


        currentTask = new UsageQueryTask(new AsyncScanTask.ScanCallback<UsageItem, List<HSAppMobileUsageInfo>>() {

            long mobileDataSum = 0;

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(final UsageItem item) {

                HSAppMobileUsageInfo appMobileUsageInfo = item.info;

                // Running total over progress items; for items of 300 and 200 bytes the sum
                // reported on success is 500.
                mobileDataSum += appMobileUsageInfo.getUsageBytes();

                String message = "appMobileUsageInfo:" + appMobileUsageInfo.getAppName() + " " + item.current
                        + "/" + item.total + " AppName:"
                        + appMobileUsageInfo.getAppName() + " MobileData:"
                        + appMobileUsageInfo.getUsageBytes();
            }

            @Override
            public void onSucceeded(List<HSAppMobileUsageInfo> info) {

                // Largest mobile data usage first
                Collections.sort(info, new Comparator<HSAppMobileUsageInfo>() {
                    @Override
                    public int compare(HSAppMobileUsageInfo o1, HSAppMobileUsageInfo o2) {
                        Long usage2 = o2.getUsageBytes();
                        Long usage1 = o1.getUsageBytes();
                        // Comparing o2 to o1 reverses the natural order, so an app with 500 bytes
                        // sorts before one with 200.
                        return usage2.compareTo(usage1);
                    }
                });


                notifySuccess(info, mobileDataSum);
                String message="onSucceeded:" +info.size()+" mobileDataSum:"+mobileDataSum;
            }

            @Override
            public void onError(int errorCode, Exception e) {
                // Task errors reach listeners through the same one-shot failure path.
                notifyFailure(errorCode, e.getMessage());
            }

        });

        UsageQueryTask.UsageQueryParams task = new UsageQueryTask.UsageQueryParams();
        task.packageNames = packageNames;
        task.startTime = startTime;
        task.endTime = endTime;
        task.backgroundOnly = backgroundOnly;
        currentTask.execute(task);

    }

    public final synchronized void notifyFailure(final int errorCode, final String message) {

        if (running.compareAndSet(true, false)) {

            for (final AppUsageMonitor3.MobileUsageCallback callback : listeners.keySet()) {

                final Handler handler = listeners.get(callback);
                if (handler == null)
                    continue;

                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        if (callback != null) {

                            callback.onError(errorCode, message);

                        }

                    }

                });

            }

            release();

        }

    }

    public void cancelQuery() {

        // Listeners of a running query get error code 1 before the task is cancelled; with no
        // query running this posts nothing.
        notifyFailure(1, "Cancelled");

        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }

}
