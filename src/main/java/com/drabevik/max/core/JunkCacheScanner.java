/*
 * Runs an app junk cache scan as a background task and fans its callbacks out to registered
 * listeners, each posted on that listener's own Handler. The running flag gates the lifecycle:
 * start launches a task only when it flips running from false to true, and start and progress
 * events are delivered only while running. Whichever of dispatchComplete or dispatchError first
 * flips running back to false notifies the listeners and then calls reset, which clears every
 * listener. Listeners must therefore be added again before each new scan.
 */
package com.drabevik.max.core;

import android.os.Handler;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.task.ajs;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.task.ajsp;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class JunkCacheScanner {
    /**
     * True from a successful start until the first completion or error of that scan.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Maps each listener to the Handler its callbacks are posted on. The concurrent map lets
     * dispatch loops iterate while listeners are added or cleared.
     */
    public final Map<JunkScanListener, Handler> listeners = new ConcurrentHashMap();
    public ajs scanTask;

    public boolean isRunning() {
        return this.running.get();
    }

    /**
     * A call while a scan is already running is ignored. excludedPath is handed to the task
     * unchanged.
     */
    public void start(@Nullable String excludedPath) {
        if (this.running.compareAndSet(false, true)) {
            this.scanTask = new ajs(new AsyncScanTask.ScanCallback<ajsp, List<HSAppJunkCache>>() {
                @Override
                public void onStarted() {
                    dispatchStart();
                }

                @Override
                public void onProgress(ajsp progress) {
                    dispatchProgress(progress.processedCount, progress.appJunkCache);
                }

                @Override
                public void onFailed(final int errorCode, Exception e) {
                    dispatchError(errorCode, e.getMessage());
                }

                @Override
                public void onCompleted(List<HSAppJunkCache> list) {
                    // Arguments are passed as (o2, o1), so the list comes out largest size first.
                    Collections.sort(list, new Comparator<HSAppJunkCache>() {
                        @Override
                        public int compare(HSAppJunkCache o1, HSAppJunkCache o2) {
                            return DeviceUtils.compareLongs(o2.getSize(), o1.getSize());
                        }
                    });
                    // Sum of all entry sizes, which is 0 for an empty list.
                    long totalSize = 0;
                    for (HSAppJunkCache size : list) {
                        totalSize += size.getSize();
                    }
                    dispatchComplete(list, totalSize);

                    StringBuilder sb = new StringBuilder();
                    sb.append("App Junk Scan onCompleted:");
                    sb.append(list.size());
                }
            }, excludedPath);
            // Runs on the executor from ExecutorProvider, with no parameters.
            this.scanTask.executeOnExecutor(ExecutorProvider.getInstance().getExecutor(), new Void[0]);
        }
    }

    /**
     * Collapses task error codes: 1 stays 1, 2, 3 and 4 all become 4, and 0 or any other value
     * becomes 0. For example, 3 gives 4 and 7 gives 0.
     */
    public final int mapErrorCode(int errorCode) {
        if (errorCode != 0) {
            if (errorCode == 1) {
                return 1;
            }
            if (errorCode == 2 || errorCode == 3 || errorCode == 4) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * Cancels first so that listeners still registered receive the "Canceled" failure if a scan is
     * running, and only then removes them.
     */
    public void reset() {
        cancel();
        this.listeners.clear();
    }

    /**
     * Listeners are notified only if a scan is running, but the task is cancelled with
     * interruption either way. scanTask keeps its reference after cancelling.
     */
    public void cancel() {
        dispatchError(1, "Canceled");
        AsyncScanTask asyncScanTask = this.scanTask;
        if (asyncScanTask != null) {
            asyncScanTask.cancel(true);
        }
    }

    /**
     * Only the call that flips running to false notifies listeners, so later errors or a
     * completion for the same scan are dropped. Listener exceptions are caught inside each posted
     * runnable. The reset here re-enters cancel, whose nested dispatchError finds running already
     * false and only triggers garbage collection again. Garbage collection runs on every call,
     * even when nobody was notified.
     */
    public final void dispatchError(final int errorCode, final String errorMessage) {
        int mapErrorCode = mapErrorCode(errorCode);
        if (this.running.compareAndSet(true, false)) {
            for (final JunkScanListener junkScanListener : this.listeners.keySet()) {
                Handler handler = this.listeners.get(junkScanListener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (junkScanListener != null) {
                                try {
                                    junkScanListener.onFailed(mapErrorCode, errorMessage);
                                } catch (Exception e) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("exception:");
                                    sb.append(e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
            reset();
        }
        DeviceUtils.runGarbageCollection();
    }

    /**
     * Unlike completion and error, this leaves the running flag unchanged.
     */
    public final void dispatchStart() {
        if (this.running.get()) {
            for (final JunkScanListener junkScanListener : this.listeners.keySet()) {
                Handler handler = this.listeners.get(junkScanListener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (junkScanListener != null) {
                                try {
                                    junkScanListener.onStarted();
                                } catch (Exception e) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("exception:");
                                    sb.append(e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    public void addListener(JunkScanListener junkScanListener) {
        addListener(junkScanListener, null);
    }

    /**
     * Adding the same listener again replaces its Handler. A null listener is ignored.
     */
    public void addListener(JunkScanListener junkScanListener, Handler handler) {
        if (junkScanListener != null) {
            this.listeners.put(junkScanListener, DeviceUtils.ensureHandler(handler));
        }
    }

    /**
     * Here only a RemoteException from onProgress is caught. Any other exception thrown by a
     * listener propagates on that listener's Handler thread.
     */
    public final void dispatchProgress(final int processedCount, final HSAppJunkCache hSAppJunkCache) {
        if (this.running.get()) {
            for (final JunkScanListener junkScanListener : this.listeners.keySet()) {
                Handler handler = this.listeners.get(junkScanListener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (junkScanListener != null) {
                                try {
                                    junkScanListener.onProgress(processedCount, hSAppJunkCache);
                                } catch (RemoteException e) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("exception:");
                                    sb.append(e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Same first-caller-wins rule as dispatchError. Every listener receives the same list instance
     * and total.
     */
    public final void dispatchComplete(List<HSAppJunkCache> list, final long totalSize) {
        final List<HSAppJunkCache> caches = list;
        if (this.running.compareAndSet(true, false)) {
            for (final JunkScanListener junkScanListener : this.listeners.keySet()) {
                Handler handler = this.listeners.get(junkScanListener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (junkScanListener != null) {
                                try {
                                    junkScanListener.onCompleted(caches, totalSize);
                                } catch (Exception e) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("exception:");
                                    sb.append(e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
            reset();
        }
        DeviceUtils.runGarbageCollection();
    }
}
