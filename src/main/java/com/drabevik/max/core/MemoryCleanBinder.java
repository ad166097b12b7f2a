/*
 * Singleton binder that runs memory scan and clean tasks for remote callers. A new scan cancels
 * any running scan. A clean call either joins the running clean by adding its listener or, with
 * cancel set, stops the running clean and starts a new one. It keeps at most one current ScanTask
 * and one current CleanTask, and owns a thread pool exposed through getExecutor().
 */
package com.drabevik.max.core;

import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppFilter;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class MemoryCleanBinder extends IMemoryCleanService.Stub {

    /**
     * The holder class is initialized on first access, so the instance and its executor are
     * created on the first getInstance() call.
     */
    public static class InstanceHolder {
        public static final MemoryCleanBinder INSTANCE = new MemoryCleanBinder();

        public static MemoryCleanBinder get() {
            return INSTANCE;
        }
    }

    public static MemoryCleanBinder getInstance() {
        return InstanceHolder.get();
    }

    public final ThreadPoolExecutor executor;
    public CleanTask currentTask;
    public ScanTask scanTask;

    private MemoryCleanBinder() {
        // The pool is sized to half the CPU count plus one, using integer division: 8 CPUs give 5
        // threads and 1 CPU gives 1.
        executor = ThreadPools.newExecutor(ThreadPools.getCpuCount() / 2 + 1);
    }

    @Override
    public void watchBinder(IBinder binder) throws RemoteException {
        try {
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
            if (BuildUtils.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public void cancelScan() {
        if (scanTask != null && scanTask.isRunning()) {
            scanTask.cancel();
        }
    }

    @Override
    public void startScan(List<HSAppMemory> apps, final MemoryTaskListener callback) {
        // Cancelling first keeps at most one running scan, the one from the newest request.
        cancelScan();
        scanTask = new ScanTask();
        scanTask.start(apps, callback);
    }

    @Override
    public synchronized void startClean(boolean autoClean, boolean cancel, HSAppFilter filter, final MemoryTaskListener callback) {
        if (cancel) {
            cancelClean();
        } else {
            // When not cancelling and a clean is already running, the new listener joins that
            // task, and this call's autoClean and filter are ignored.
            if (currentTask != null && currentTask.isRunning()) {
                currentTask.addListener(callback);
                return;
            }
        }

        currentTask = new CleanTask();
        currentTask.addListener(callback);
        currentTask.start(autoClean, filter);
    }

    @Override
    public synchronized void cancelClean() {
        if (currentTask != null && currentTask.isRunning()) {
            currentTask.cancel();
        }
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

}
