package com.drabevik.max.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the registered callbacks when the background tool scan starts, progresses and ends: the
 * junk scan of JunkScanner, joined once the end callback is added.
 */
public final class ToolScheduler implements JunkScanner.ScanListener {
    private final List<Runnable> startCallbacks = new CopyOnWriteArrayList<>();
    private final List<Runnable> progressCallbacks = new CopyOnWriteArrayList<>();
    private final List<Runnable> endCallbacks = new CopyOnWriteArrayList<>();

    public void addStartCallback(Runnable callback) {
        startCallbacks.add(callback);
        callback.run();
    }

    public void addProgressCallback(Runnable callback) {
        progressCallbacks.add(callback);
    }

    public void addEndCallback(Runnable callback) {
        endCallbacks.add(callback);
        JunkScanner.getInstance().startScanWithDefaults(this);
    }

    @Override
    public void onProgress(JunkScanner.ScanResult2 nextResult) {
        for (Runnable runnable : progressCallbacks) {
            runnable.run();
        }
    }

    @Override
    public void onFinished(CleanResult cleanResult) {
        for (Runnable runnable : endCallbacks) {
            runnable.run();
        }
    }
}
