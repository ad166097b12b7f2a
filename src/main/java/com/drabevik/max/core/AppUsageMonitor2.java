/*
 * Runs one app usage scan at a time on a background thread and reports its outcome to registered
 * listeners. start() builds the app list, merges usage records into it by package name, then
 * starts one UsageScanTask per app. Each task's onResult counts completions, and when the count
 * reaches the app count the results are split per uid, saved and handed to succeed(). The running
 * flag gates start(), fail() and succeed(), so only the first outcome of a scan notifies anyone.
 * reset() then clears the tasks and every listener, so listeners must register again before the
 * next scan.
 */
package com.drabevik.max.core;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.WorkerThread;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

@WorkerThread
public class AppUsageMonitor2 {
    /**
     * Each listener's callbacks are posted to its own Handler. The concurrent map lets
     * registration happen on other threads while fail() or succeed() iterates it.
     */
    public final Map<AppUsageListener, Handler> listenerHandlers = new ConcurrentHashMap<>();
    /**
     * The scan thread adds tasks while cancelAll() may iterate them on another thread, which the
     * copy-on-write list tolerates without locking.
     */
    public final List<AsyncScanTask> tasks = new CopyOnWriteArrayList<>();
    /**
     * start() sets this to true, and whichever of fail() or succeed() runs first sets it back to
     * false, which turns the other into a no-op.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    public boolean isRunning() {
        return running.get();
    }


    public void start(final HSAppFilter appFilter) {
        if (!running.compareAndSet(false, true)) {
            return;
        }
        tasks.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //设置应用的基本信息
                    final AtomicLong totalBytes = new AtomicLong(0);
                    final AtomicInteger complete = new AtomicInteger(0);
                    final List<HSAppUsageInfo> results = new ArrayList<>();
                    List<HSAppUsageInfo> appList = AppInfoProvider.query(HSAppUsageInfo.class, appFilter);
                    //将 UsageRecordProvider 获取到的使用信息设置到 appList 中对应的应用
                    List<HSAppUsageInfo> extraList = UsageRecordProvider.query(HSAppUsageInfo.class, appFilter);
                    // Copies foreground time, pids and PSS proportions from each usage record onto
                    // every app with the same package name; apps without a matching record keep
                    // what AppInfoProvider gave them.
                    for (HSAppUsageInfo usageInfo : extraList) {
                        for (HSAppUsageInfo appUsageInfo : appList) {
                            if (TextUtils.equals(appUsageInfo.getPackageName(), usageInfo.getPackageName())) {
                                appUsageInfo.setForegroundTime(usageInfo.getForegroundTime());
                                appUsageInfo.setPids(usageInfo.getPids());
                                appUsageInfo.setPssProportions(usageInfo.getPssProportions());
                            }
                        }
                    }

                    AppTrafficUtils.refreshQtaguidStats();

                    final int size = appList.size();
                    // With no apps, no task would ever bring the count to size, so success is
                    // reported at once with an empty list and zero bytes.
                    if (size == 0) {
                        String useTimePlus = "appUsageMonitor onSucceeded:" + appList.size();
                        succeed(results, 0);
                        return;
                    }
                    for (final HSAppUsageInfo usageInfo : appList) {
                        // If the scan was cancelled or failed partway through the loop, the
                        // remaining apps get no task.
                        if (!running.get()) return;
                        AsyncScanTask<HSAppUsageInfo, Void, HSAppUsageInfo> task = new UsageScanTask(new AsyncScanTask.ScanCallback<Void, HSAppUsageInfo>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onProgress(Void progress) {
                            }

                            @Override
                            public void onError(final int errorCode, Exception e) {
                                // One failing app fails the whole scan; later results no longer
                                // notify anyone because running is already false.
                                fail(errorCode, e.getMessage());
                            }

                            @Override
                            public void onResult(final HSAppUsageInfo result) {
                                // Null results count toward completion too, so the scan still
                                // finishes when some apps yield nothing.
                                complete.incrementAndGet();
                                if (result != null) {
                                    // totalBytes adds the raw values from before the per-uid split
                                    // below: three apps of one uid each reporting 900 add 2700
                                    // here, even though each item ends at 300.
                                    totalBytes.addAndGet(result.getUsageBytes());
                                    results.add(result);
                                }

                                //结束的过程
                                if (complete.get() == size) {
                                    String useTimePlus = "appUsageMonitor onSucceeded:" + results.size();
                                    try {
                                        SparseIntArray countArray = AppTrafficUtils.countAppsByUid(results);//统计每个 uid 下的 AppUsage 数量
                                        for (HSAppUsageInfo item : results) {//流量除以数量
                                            // Splits each app's getUsageBytes() value evenly among the apps
                                            // sharing its uid. For example, 900 across three apps
                                            // of one uid gives 300 each.
                                            item.setUsageBytes(item.getUsageBytes() / countArray.get(item.getUid()));
                                        }
                                        // Results are saved before listeners hear of success; if
                                        // the split or the save throws, the scan fails with code 4
                                        // instead.
                                        UsageStatsProvider.getInstance().saveUsageInfos(results);
                                    } catch (Exception e) {
                                        fail(4, e.getMessage());
                                        return;
                                    }
                                    succeed(results, totalBytes.get());
                                }
                            }
                        });
                        task.execute(usageInfo);
                        // The task is recorded after it is started, so cancelAll() can reach it.
                        tasks.add(task);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fail(4, e.getMessage());
                    String useTimePlus = "appUsageMonitor Exception:" + e.getMessage();
                }
            }
        }).start();
    }

    public final void fail(final int errorCode, final String msg) {
        // compareAndSet lets listeners be notified once per scan, and only while a scan is
        // running.
        if (running.compareAndSet(true, false)) {
            for (final AppUsageListener listener : listenerHandlers.keySet()) {
                Handler handler = listenerHandlers.get(listener);
                if (handler == null) {
                    continue;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailed(errorCode, msg);
                        }
                    }
                });
            }
            // Clears listeners after their callbacks are posted; each posted runnable holds its
            // own listener reference, so delivery still happens.
            reset();
        }
    }


    public void cancelAll() {
        // Sends code 1 to listeners if a scan is running. fail() then calls reset(), which
        // re-enters this method, but the nested fail() does nothing because running is already
        // false, so the recursion stops after one level.
        fail(1, "Cancelled");
        for (AsyncScanTask task : tasks) {
            if (task == null) {
                continue;
            }
            try {
                task.cancel(true);
            } catch (Exception e) {
                String useTimePlus = "err:" + e.getMessage();
            }
        }
        tasks.clear();
    }

    public void addListener(final AppUsageListener listener) {
        // Passes a null handler, leaving DeviceUtils.ensureHandler to supply one.
        register(listener, null);
    }


    public final void succeed(final List<HSAppUsageInfo> appUsages, final long totalBytes) {
        if (running.compareAndSet(true, false)) {
            for (final AppUsageListener listener : listenerHandlers.keySet()) {
                Handler handler = listenerHandlers.get(listener);
                if (handler == null) {
                    continue;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSucceeded(appUsages, totalBytes);
                        }
                    }
                });
            }
            reset();
        }
    }


    public void register(AppUsageListener listener, Handler workerHandler) {
        if (listener == null) {
            return;
        }

        // Registering the same listener again replaces its handler.
        listenerHandlers.put(listener, DeviceUtils.ensureHandler(workerHandler));
    }


    public void reset() {
        cancelAll();
        // After any success, failure or cancel, no listener stays registered.
        listenerHandlers.clear();
    }


    public interface AppUsageListener {
        void onSucceeded(List<HSAppUsageInfo> appUsages2, long totalBytes);

        void onFailed(int errorCode, String errMsg);
    }


}
