/*
 * Bound service whose binder starts and cancels three background workers: a PhotoDedupWorker, a
 * PhotoCleanWorker and a SimilarImageScanner. Each worker lives in a service field, is created on
 * its first start and reused by later starts. Its paired cancel method cancels it and clears the
 * field, so the next start builds a fresh one. onDestroy cancels whichever workers are still held.
 */
package com.bridazo.test.module.photocleaner.worker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.drabevik.max.core.IPhotoCallback;
import com.drabevik.max.core.IPhotoItemListener;
import com.drabevik.max.core.IPhotoListener;
import com.drabevik.max.core.IPhotoManagerService;
import com.drabevik.max.core.PhotoCleanWorker;
import com.drabevik.max.core.PhotoDedupWorker;
import com.drabevik.max.core.SimilarImageScanner;

public class PhotoCleanerService extends Service {

    /**
     * Null until a start method creates it; shared by every binder that onBind returns.
     */
    public PhotoDedupWorker dedupWorker;
    public PhotoCleanWorker cleanWorker;
    public SimilarImageScanner scanWorker;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        String message = "onBind()" + this;
        // A new stub per onBind, but all stubs act on the same three service fields.
        return new IPhotoManagerService.PhotoManagerStub() {

            @Override
            public void clearPhotos() {
                // Does nothing if no dedup worker exists; afterwards registerCallback creates a
                // new one.
                if (dedupWorker != null) {
                    dedupWorker.cancel();
                    dedupWorker = null;
                }
            }

            @Override
            public void startScan() {
                if (cleanWorker != null) {
                    cleanWorker.cancel();
                    cleanWorker = null;
                }
            }

            @Override
            public void registerCallback(IPhotoCallback callback) {
                // An existing worker is reused, so a repeated call runs start again on the same
                // instance.
                if (dedupWorker == null) {
                    dedupWorker = new PhotoDedupWorker();
                }
                dedupWorker.start(callback);
            }

            @Override
            public void setListener(int category, IPhotoItemListener listener) {
                // Same create-once pattern as the dedup worker, with the category passed through
                // to start.
                if (cleanWorker == null) {
                    cleanWorker = new PhotoCleanWorker();
                }
                cleanWorker.start(category, listener);
            }

            @Override
            public void stopScan() {
                if (scanWorker != null) {
                    scanWorker.cancel();
                    scanWorker = null;
                }
            }

            @Override
            public void unregisterCallback(IPhotoListener callback) {
                // Same pattern again; stopScan is the method that cancels and clears this worker.
                if (scanWorker == null) {
                    scanWorker = new SimilarImageScanner();
                }
                scanWorker.start(callback);
            }

        };
    }

    @Override
    public void onCreate() {
        String message = "onCreate()" + this;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        String message = "onDestroy()" + this;
        // Each worker still held is cancelled and dropped before the service is torn down.
        if (dedupWorker != null) {
            dedupWorker.cancel();
            dedupWorker = null;
        }
        if (cleanWorker != null) {
            cleanWorker.cancel();
            cleanWorker = null;
        }
        if (scanWorker != null) {
            scanWorker.cancel();
            scanWorker = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        String message = "onUnbind()" + this;
        return super.onUnbind(intent);
    }

}
