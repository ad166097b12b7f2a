/*
 * Runs one photo-similarity scan at a time on its own HandlerThread. startScan queues a
 * ScanRunnable that lists images, starts hashing tasks (kept in tasks) and groups the results on
 * the same handler thread. The running flag decides which of completeScan, cancel or abortScan
 * reports the end. Each compareAndSet from true to false lets only one of them notify the
 * callback. Remote callback failures are swallowed.
 */
package com.drabevik.max.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;

import androidx.annotation.BinderThread;
import androidx.annotation.NonNull;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 扫描照片 并按照为phash 分组
 */
@BinderThread
public class PhotoHashScanner {
    /**
     * A copy-on-write list, so cancel and abort can iterate it while ScanRunnable adds tasks.
     */
    public final List<AsyncScanTask> tasks = new CopyOnWriteArrayList<>();
    /**
     * Gates every notification; progress and start events are sent only while it is true.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Set by startScan and cleared after a terminal notification.
     */
    public IPhotoScanCallback callback;
    /**
     * Scan runnables, result grouping and "already running" errors all run serially on this
     * thread.
     */
    public final Handler handler;

    public PhotoHashScanner() {
        final HandlerThread workerThread = new HandlerThread("ImagePHashCalcTask Work Thread");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    public synchronized void cancel() {
        // Does nothing if no scan is running; otherwise reports code 1 before tearing down.
        if (running.compareAndSet(true, false)) {
            if (callback != null) {
                try {
                    callback.onScanError(1, "Cancelled");
                    callback = null;
                } catch (RemoteException ee) {
                }
            }
            // Drops queued ScanRunnables and pending result posts of the cancelled scan.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Holds the same lock as startScan, so a new scan cannot start between
                    // clearing the queue and checking running.
                    synchronized (PhotoHashScanner.this) {
                        handler.removeCallbacksAndMessages(null);
                        // A scan started after the cancel is queued again.
                        if (running.get()) {
                            handler.post(new ScanRunnable(PhotoHashScanner.this));
                        }
                    }
                    // A re-queued ScanRunnable runs only after this runnable returns, so the tasks
                    // cancelled here belong to the cancelled scan.
                    for (AsyncScanTask task : tasks) {
                        try {
                            if (task != null) {
                                task.cancel(true);
                            }
                        } catch (Exception e) {}
                    }
                    tasks.clear();
                }
            });
        }
    }

    public final void completeScan() {
        // The success path; it is a no-op if a cancel or abort already won the flag.
        if (running.compareAndSet(true, false)) {
            if (callback != null) {
                try {
                    callback.onScanFinished();
                    callback = null;
                } catch (RemoteException ee) {
                }
            }
        }
    }

    /**
     * 扫描目录
     * @param callback 扫描重点listener
     */
    public synchronized void startScan(@NonNull final IPhotoScanCallback callback) {
        // Only one scan may run; running and callback are both set before notifyStarted, which
        // checks both.
        if (running.compareAndSet(false, true)) {
            this.callback = callback;
            tasks.clear();
            notifyStarted();
            handler.post(new ScanRunnable(this));
        } else {
            // A second caller gets code 2 asynchronously on the worker thread, while the active
            // scan's callback stays unchanged.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onScanError(2, "Scan is Running");
                    } catch (RemoteException e) {
                    }
                }
            });
        }
    }

    /**
     * 终止扫描
     * @param code 错误code
     * @param msg 错误msg
     */
    public final void abortScan(int code, String msg) {
        // Codes come from callers: 4 for exceptions in ScanRunnable.run, or a task's own code
        // through HashTaskCallback.
        if (running.compareAndSet(true, false)) {
            for (AsyncScanTask task : tasks) {
                try {
                    if (task != null) {
                        task.cancel(true);
                    }
                } catch (Exception e) {}
            }
            tasks.clear();
            if (callback != null) {
                try {
                    callback.onScanError(code, msg);
                    callback = null;
                } catch (RemoteException e) {
                }
            }
        }
    }

    public final void notifyStarted() {
        if (running.get() && callback != null) {
            try {
                callback.onScanStarted();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     *
     * @param progress 扫描index
     * @param total 全部个数
     * @param currentProcessing 当前正在扫描的图片
     */
    public final void dispatchProgress(final int progress, final int total, final ImageInfo currentProcessing) {
        // progress is the zero-based position, so for 10 images the last call is (9, 10, image).
        if (running.get() && callback != null) {
            try {
                callback.onPhotoScanned(progress, total, currentProcessing);
            } catch (RemoteException e) {
            }
        }
    }
}
