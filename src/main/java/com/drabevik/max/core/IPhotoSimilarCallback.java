package com.drabevik.max.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Reports every photo on storage, one by one. The photo service runs in the app's own process, so the callback object
 * itself crosses the binder.
 */
public interface IPhotoSimilarCallback extends IInterface {

    abstract class PhotoSimilarCallbackStub extends Binder implements IPhotoSimilarCallback {
        private static final String DESCRIPTOR = "com.bridazo.test.module.photomanager.worker.IPhotoSimilarCallback";

        public PhotoSimilarCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPhotoSimilarCallback asInterface(IBinder obj) {
            return obj == null ? null : (IPhotoSimilarCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void onSimilarStarted() throws RemoteException;

    void onSimilarFound(ImageInfo info) throws RemoteException;

    void onSimilarFinished() throws RemoteException;

    void onSimilarError(int errorCode, String message) throws RemoteException;
}
