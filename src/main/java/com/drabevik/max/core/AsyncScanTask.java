package com.drabevik.max.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A scan step run on a shared worker pool: it takes a parameter, works it out in the background
 * and hands the result (or the error) to its callback.
 */
public abstract class AsyncScanTask<P, Progress, R> {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()));

    public interface ScanCallback<Progress, R> {
        void onStart();

        void onProgress(Progress progress);

        void onError(int errorCode, Exception e);

        void onResult(R result);
    }

    public static final int ERROR_EXCEPTION = 3;

    protected final ScanCallback<Progress, R> callback;
    private Future<?> future;

    protected AsyncScanTask(ScanCallback<Progress, R> callback) {
        this.callback = callback;
    }

    /** Works the parameter out; runs on a worker thread. */
    protected abstract R doInBackground(P param) throws Exception;

    public synchronized void execute(final P param) {
        executeOnExecutor(EXECUTOR, param);
    }

    /** As execute, on the given executor. */
    public synchronized void executeOnExecutor(ExecutorService executor, final P param) {
        future = executor.submit(() -> {
            callback.onStart();
            R result;
            try {
                result = doInBackground(param);
            } catch (Exception e) {
                callback.onError(ERROR_EXCEPTION, e);
                return;
            }
            callback.onResult(result);
        });
    }

    /** Not cancelled. */
    public synchronized boolean isRunning() {
        return future == null || !future.isCancelled();
    }

    public synchronized boolean cancel(boolean mayInterrupt) {
        return future != null && future.cancel(mayInterrupt);
    }
}
