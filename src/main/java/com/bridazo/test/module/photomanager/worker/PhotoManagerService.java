/*
 * Runs photo scanning, loading and cleaning work inside a bound Android service. onBind returns a
 * binder stub whose methods either create a PhotoHashScanner, PhotoLoader or PhotoCleaner in the
 * service's public fields and start work on it with the caller's callback, or cancel or finish
 * that worker and null its field. Nulling the field makes the next start call build a fresh
 * instance. The binder and onDestroy share the three fields, and onDestroy tears down whichever
 * workers are still alive.
 */
package com.bridazo.test.module.photomanager.worker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.drabevik.max.core.IPhotoBlurCallback;
import com.drabevik.max.core.IPhotoCleanerService;
import com.drabevik.max.core.IPhotoScanCallback;
import com.drabevik.max.core.IPhotoSimilarCallback;
import com.drabevik.max.core.PhotoCleaner;
import com.drabevik.max.core.PhotoHashScanner;
import com.drabevik.max.core.PhotoLoader;

/**
 * 在后台执行照片管理任务的服务.
 */
public class PhotoManagerService extends Service {

    public PhotoHashScanner photoScanner;
    public PhotoLoader photoLoader;
    public PhotoCleaner photoCleaner;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new stub is created on each bind, but every stub reads and writes the service's three
        // fields, so a later client reuses whatever worker an earlier one created.
        IBinder binder = new IPhotoCleanerService.PhotoCleanerServiceStub() {
            @Override
            public void unregisterCallback(IPhotoScanCallback callback) {
                // The scanner is built only when the field is null, so repeated calls call
                // startScan again on the same instance.
                if (photoScanner == null) {
                    photoScanner = new PhotoHashScanner();
                }
                photoScanner.startScan(callback);
            }

            @Override
            public void stopScan() {
                if (photoScanner != null) {
                    photoScanner.cancel();
                    // Clearing the field after cancel means the next scan call builds a new
                    // scanner rather than reusing a cancelled one.
                    photoScanner = null;
                }
            }

            @Override
            public void clearPhotos() {
                if (photoCleaner != null) {
                    photoCleaner.finish();
                    photoCleaner = null;
                }
            }

            @Override
            public void registerCallback(IPhotoBlurCallback callback) {
                if (photoLoader == null) {
                    photoLoader = new PhotoLoader();
                }
                photoLoader.startLoad(callback);
            }

            @Override
            public void startScan() {
                if (photoLoader != null) {
                    photoLoader.cancel();
                    photoLoader = null;
                }
            }

            @Override
            public void setListener(int seriesType, IPhotoSimilarCallback listener) {
                if (photoCleaner == null) {
                    photoCleaner = new PhotoCleaner();
                }
                photoCleaner.setListener(seriesType, listener);
            }
        };

        String msg = "onBind()" + this;
        return binder;
    }

    @Override
    public void onCreate() {
        String msg = "onCreate()" + this;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        String msg = "onDestroy()" + this;
        // Each live worker is cancelled or finished before the service goes away; null fields are
        // skipped.
        if (photoScanner != null) {
            photoScanner.cancel();
            photoScanner = null;
        }
        if (photoLoader != null) {
            photoLoader.cancel();
            photoLoader = null;
        }
        if (photoCleaner != null) {
            photoCleaner.finish();
            photoCleaner = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        String msg = "onUnbind()" + this;
        return super.onUnbind(intent);
    }
}
