/*
 * Defines a Binder IPC contract for a photo cleaning service and its two ends. The abstract stub
 * runs in the serving process, unpacks each incoming transaction and calls the matching method a
 * subclass implements. The proxy runs in the caller, packs arguments into a Parcel and sends them
 * through the remote IBinder. Both ends must agree on the descriptor token, the numeric
 * transaction codes and the order in which arguments are written and read, or calls reach the
 * wrong method or read the wrong data. asInterface picks between a direct local object and a
 * proxy.
 */
package com.drabevik.max.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPhotoCleanerService extends IInterface {

    abstract class PhotoCleanerServiceStub extends Binder implements IPhotoCleanerService {
        /**
         * Interface token that every proxy call writes first and the stub checks with
         * enforceInterface; attachInterface also registers it so queryLocalInterface can find a
         * same-process object.
         */
        private static final String DESCRIPTOR = "com.bridazo.test.module.photomanager.worker.IPhotoManagerService";
        /**
         * Transaction codes shared by proxy and stub; changing a value on only one side routes
         * calls to a different method.
         */
        static final int TRANSACTION_CLEAR_PHOTOS = 6;
        static final int TRANSACTION_REGISTER_CALLBACK = 5;
        static final int TRANSACTION_SET_LISTENER = 1;
        static final int TRANSACTION_START_SCAN = 2;
        static final int TRANSACTION_STOP_SCAN = 4;
        static final int TRANSACTION_UNREGISTER_CALLBACK = 3;

        @Override
        public IBinder asBinder() {
            return this;
        }

        public PhotoCleanerServiceStub() {
            // Registers this object under DESCRIPTOR so asInterface in the same process returns it
            // directly instead of wrapping it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process and
         * implements the interface, and otherwise a new PhotoManagerProxy that forwards calls over
         * the binder, made afresh on each call.
         */
        public static IPhotoCleanerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IPhotoCleanerService)) {
                return (IPhotoCleanerService) iin;
            }
            return new PhotoManagerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token, reads arguments in the exact order the proxy wrote them,
            // calls the subclass method and writes a no-exception marker so the proxy's
            // readException returns normally; returning true tells Binder the code was handled.
            switch (code) {
                case TRANSACTION_SET_LISTENER /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The int is read before the binder because the proxy's setListener writes
                    // listenerType first.
                    setListener(data.readInt(), IPhotoSimilarCallback.PhotoSimilarCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_START_SCAN /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    startScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_UNREGISTER_CALLBACK /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IPhotoScanCallback.PhotoScanCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_STOP_SCAN /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    stopScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_REGISTER_CALLBACK /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(IPhotoBlurCallback.PhotoBlurCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_CLEAR_PHOTOS /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    clearPhotos();
                    reply.writeNoException();
                    return true;
                // Answers the framework's descriptor query without enforceInterface, since that
                // request carries no token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed here go to Binder's own handling, which reports codes it
                    // doesn't recognise as unhandled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Returns the fallback the proxy uses when a transaction is reported unhandled; it is null
         * until something assigns PhotoManagerProxy.sDefaultImpl.
         */
        public static IPhotoCleanerService getDefaultImpl() {
            return PhotoManagerProxy.sDefaultImpl;
        }

        /**
         * Caller-side implementation that turns each method into one synchronous transaction on
         * the held binder.
         */
        public static class PhotoManagerProxy implements IPhotoCleanerService {
            /**
             * Shared by all proxies; when non-null it receives calls whose transaction the remote
             * binder reported as unhandled.
             */
            public static IPhotoCleanerService sDefaultImpl;
            /**
             * Binder of the serving object; asBinder returns it so the proxy can itself be written
             * into another Parcel.
             */
            public IBinder remote;

            public PhotoManagerProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void setListener(int listenerType, IPhotoSimilarCallback callback) throws RemoteException {
                // Parcels come from the framework's pool and go back in the finally block even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PhotoCleanerServiceStub.DESCRIPTOR);
                    data.writeInt(listenerType);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 makes the call block until the reply is filled. transact returns
                    // false when the code was not handled; only then, and only if a default
                    // implementation is set, the call is repeated on it with the same arguments.
                    // Otherwise readException rethrows any exception the remote side wrote, or
                    // returns when it wrote the no-exception marker.
                    if (this.remote.transact(PhotoCleanerServiceStub.TRANSACTION_SET_LISTENER, data, reply, 0) || PhotoCleanerServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        PhotoCleanerServiceStub.getDefaultImpl().setListener(listenerType, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PhotoCleanerServiceStub.DESCRIPTOR);
                    // No arguments follow the token, matching the stub's case 2, which reads
                    // nothing after enforceInterface.
                    if (this.remote.transact(PhotoCleanerServiceStub.TRANSACTION_START_SCAN, data, reply, 0) || PhotoCleanerServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        PhotoCleanerServiceStub.getDefaultImpl().startScan();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IPhotoScanCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PhotoCleanerServiceStub.DESCRIPTOR);
                    // A null callback is sent as a null binder rather than skipped, so the stub
                    // still finds one binder slot to read.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.remote.transact(PhotoCleanerServiceStub.TRANSACTION_UNREGISTER_CALLBACK, data, reply, 0) || PhotoCleanerServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        PhotoCleanerServiceStub.getDefaultImpl().unregisterCallback(callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PhotoCleanerServiceStub.DESCRIPTOR);
                    if (this.remote.transact(PhotoCleanerServiceStub.TRANSACTION_STOP_SCAN, data, reply, 0) || PhotoCleanerServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        PhotoCleanerServiceStub.getDefaultImpl().stopScan();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IPhotoBlurCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PhotoCleanerServiceStub.DESCRIPTOR);
                    // As in unregisterCallback, the binder slot is always written, null or not.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.remote.transact(PhotoCleanerServiceStub.TRANSACTION_REGISTER_CALLBACK, data, reply, 0) || PhotoCleanerServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        PhotoCleanerServiceStub.getDefaultImpl().registerCallback(callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearPhotos() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PhotoCleanerServiceStub.DESCRIPTOR);
                    // Like startScan, only the token is sent, and nothing but the exception marker
                    // is read from the reply.
                    if (this.remote.transact(PhotoCleanerServiceStub.TRANSACTION_CLEAR_PHOTOS, data, reply, 0) || PhotoCleanerServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        PhotoCleanerServiceStub.getDefaultImpl().clearPhotos();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Each method below maps to one transaction code in the stub, and each may throw
     * RemoteException when the binder call fails, such as when the serving process has died.
     */
    void clearPhotos() throws RemoteException;

    void registerCallback(IPhotoBlurCallback iPhotoBlurCallback) throws RemoteException;

    void setListener(int listenerType, IPhotoSimilarCallback callback) throws RemoteException;

    void startScan() throws RemoteException;

    void stopScan() throws RemoteException;

    void unregisterCallback(IPhotoScanCallback iPhotoScanCallback) throws RemoteException;
}
