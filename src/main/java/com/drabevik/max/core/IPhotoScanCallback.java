package com.drabevik.max.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Reports the similar-photo hash scan: each photo with the group it lands in. The photo service runs in the app's own process, so the callback object
 * itself crosses the binder.
 */
public interface IPhotoScanCallback extends IInterface {

    abstract class PhotoScanCallbackStub extends Binder implements IPhotoScanCallback {
        private static final String DESCRIPTOR = "com.bridazo.test.module.photomanager.worker.IPhotoScanCallback";

        public PhotoScanCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPhotoScanCallback asInterface(IBinder obj) {
            return obj == null ? null : (IPhotoScanCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void onScanStarted() throws RemoteException;

    void onPhotoScanned(int totalCount, int current, ImageInfo info) throws RemoteException;

    void onScanFinished() throws RemoteException;

    void onScanError(int errorCode, String message) throws RemoteException;
}
