/*
 * Runs one similar-image scan at a time and reports its lifecycle to an IPhotoListener. The
 * running flag is the gate: start sets it and posts a HashCalcTask to a private HandlerThread.
 * Then only one of finishTask, abortWithError or cancel wins the compareAndSet back to false, so
 * the listener gets a single final call before it is dropped. Tasks started by the scan are
 * tracked so cancel and abortWithError can stop them, and RemoteException from the listener is
 * caught and not rethrown.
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

@BinderThread
public class SimilarImageScanner {
    /**
     * A copy-on-write list lets tasks be added on the handler thread while the cancel paths
     * iterate it from other threads.
     */
    public final List<AsyncScanTask> tasks = new CopyOnWriteArrayList<>();
    public IPhotoListener callback;
    public final AtomicBoolean running = new AtomicBoolean(false);
    public final Handler handler;
    public SimilarImageScanner() {
        HandlerThread thread = new HandlerThread("ImagePHashCalcTask Work Thread");
        thread.start();
        handler = new Handler(thread.getLooper()); //handler to calc image phash in bg thread.
    }

    public void cancel() {
        if (running.compareAndSet(true, false)) {
            if (callback != null) {
                try {
                    // The listener is told first and then nulled, so later reportProgress or
                    // finishTask calls have nothing to notify.
                    callback.onError(1, "Cancelled");
                    callback = null;
                } catch (RemoteException e) {
                    String log = "exception:" + e.getMessage();
                }
            }
            // Drops queued posters and other pending work, then queues the cleanup on the same
            // thread so it runs after whatever runnable is currently executing.
            handler.removeCallbacksAndMessages(null);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The queue is cleared again only if no new scan has started in the meantime.
                    if (!running.get()) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    // try to cancel the runnings.
                    for (AsyncScanTask ar : tasks) {
                        if (ar != null) {
                            try {
                                ar.cancel(true);
                            } catch (Exception e) {
                                String log = "callBackOnFailed:" + e.getMessage();
                            }
                        }
                    }
                    tasks.clear();
                }
            });
        }
    }

    public final void finishTask() {
        if (running.compareAndSet(true, false)) {
            if (callback != null) {
                try {
                    callback.onSuccess();
                    callback = null;
                } catch (RemoteException e) {
                    String log = "exception:" + e.getMessage();
                }
            }
        }
    }

    public void start(@NonNull IPhotoListener listener) {
        // A start while a scan is running does not replace the listener; the new listener gets
        // error 2 on the handler thread.
        if (!running.compareAndSet(false, true)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onError(2, "Scan is Running"); //means:Another instance is running
                    } catch (RemoteException e) {
                        String log = "exception:" + e.getMessage();
                    }
                }
            });
        } else {
            this.callback = listener;
            // Tasks are cleared and onStart is sent before the HashCalcTask is queued, so the
            // listener sees onStart before any progress.
            tasks.clear();
            notifyScanStarted();
            handler.post(new HashCalcTask(this));
        }
    }

    public final void abortWithError(final int error, final String message) {
        if (running.compareAndSet(true, false)) {
            for (AsyncScanTask ar : tasks) {
                if (ar != null) {
                    try {
                        ar.cancel(true);
                    } catch (Exception e) {
                        String log = "callBackOnFailed:" + e.getMessage();
                    }
                }
            }
            tasks.clear();
            if (callback != null) {
                try {
                    callback.onError(error, message);
                    callback = null;
                } catch (RemoteException e) {
                    String log = "exception:" + e.getMessage();
                }
            }
        }
    }

    public final void notifyScanStarted() {
        if (running.get()) {
            if (callback != null) {
                try {
                    callback.onStart();
                } catch (RemoteException e) {
                    String log = "exception:" + e.getMessage();
                }
            }
        }
    }

    public final void reportProgress(final int progress, final int total, final ImageInfo image) {
        if (running.get()) {
            if (callback != null) {
                try {
                    callback.onProgress(progress, total, image);
                } catch (RemoteException e) {
                    String log = "exception:" + e.getMessage();
                }
            }
        }
    }

}
