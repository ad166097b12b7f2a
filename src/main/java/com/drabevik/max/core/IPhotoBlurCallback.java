package com.drabevik.max.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Reports every photo on storage with its position in the list. The photo service runs in the app's own process, so the callback object
 * itself crosses the binder.
 */
public interface IPhotoBlurCallback extends IInterface {

    abstract class PhotoBlurCallbackStub extends Binder implements IPhotoBlurCallback {
        private static final String DESCRIPTOR = "com.bridazo.test.module.photomanager.worker.IPhotoBlurCallback";

        public PhotoBlurCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPhotoBlurCallback asInterface(IBinder obj) {
            return obj == null ? null : (IPhotoBlurCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void onBlurStarted() throws RemoteException;

    void onBlurFound(int totalCount, int current, ImageInfo imageInfo) throws RemoteException;

    void onBlurFinished() throws RemoteException;

    void onBlurError(int errorCode, String message) throws RemoteException;
}
