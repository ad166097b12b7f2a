/*
 * Carries scan callbacks across Android Binder IPC. The calling side gets a Proxy that writes each
 * callback's arguments into a Parcel and transacts. The receiving side subclasses Stub, whose
 * onTransact reads the same fields back and invokes the matching method. asInterface chooses
 * between the two, returning the local object when the binder lives in this process. Proxy and
 * Stub must agree on the descriptor, the four transaction codes and the exact write order of every
 * argument; otherwise the receiver reads the wrong fields.
 */
package com.drabevik.max.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.util.List;

public interface PathFileCacheScanListener extends IInterface {

    void onStatus(int code, String status) throws RemoteException;

    void onScanCompleted() throws RemoteException;

    void onCacheItem(int code, HSPathFileCache pathCache) throws RemoteException;

    void onFilesFound(List<HSPathFileCache> fileList, long fileTotalSize) throws RemoteException;

    abstract class Stub extends Binder implements PathFileCacheScanListener {
        /**
         * Each Proxy call writes this string as the interface token, and it must be identical on
         * both ends.
         */
        private static final String DESCRIPTOR = "com.tormerio.device.clean.junk.cache.nonapp.pathrule.IPathFileCacheScanListener";
        /**
         * Proxy and Stub share these values, so a code changed on only one side is dispatched to
         * the wrong method or falls through to super.onTransact.
         */
        static final int TRANSACTION_onScanCompleted = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onCacheItem = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFilesFound = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onStatus = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static PathFileCacheScanListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder comes from this process, the object itself is returned, and calls
            // become direct Java calls with no parcelling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof PathFileCacheScanListener)) {
                return (PathFileCacheScanListener) iin;
            }
            // Otherwise the binder is remote, and every call is marshalled through a Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStatus: {
                    // A parcel whose token does not match DESCRIPTOR is rejected before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.onStatus(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onScanCompleted:
                    data.enforceInterface(DESCRIPTOR);
                    this.onScanCompleted();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCacheItem: {
                    data.enforceInterface(DESCRIPTOR);

                    int code2;
                    code2 = data.readInt();


                    HSPathFileCache pathCache;
                    // The int flag mirrors Proxy.onCacheItem: a non-zero value means a parcelled
                    // HSPathFileCache follows, and zero means null.
                    if (0 != data.readInt()) {
                        pathCache = HSPathFileCache.CREATOR.createFromParcel(data);
                    } else {
                        pathCache
                                = null;
                    }
                    this.onCacheItem(code2, pathCache);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFilesFound: {
                    data.enforceInterface(DESCRIPTOR);
                    List<HSPathFileCache> fileList;
                    // The list is read before the long, matching the order in which
                    // Proxy.onFilesFound writes them.
                    fileList = data.createTypedArrayList(HSPathFileCache.CREATOR);
                    this.onFilesFound(fileList, data.readLong());
                    reply.writeNoException();
                    return true;
                }
            }
            // Unrecognised codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements PathFileCacheScanListener {
            /**
             * The binder of the remote Stub on which every call is transacted.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }


            @Override
            public void onFilesFound(List<HSPathFileCache> list, long length) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(list);
                    _data.writeLong(length);
                    // Flag 0 makes the call synchronous: the caller blocks until the remote method
                    // returns, and readException rethrows any exception the remote side reported.
                    mRemote.transact(Stub.TRANSACTION_onFilesFound, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Parcels come from a pool and are recycled in finally, even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public void onStatus(int code, String status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // An int and then a string, the order in which Stub reads
                    // TRANSACTION_onStatus.
                    _data.writeInt(code);
                    _data.writeString(status);
                    mRemote.transact(Stub.TRANSACTION_onStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onScanCompleted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token for this call.
                    mRemote.transact(Stub.TRANSACTION_onScanCompleted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCacheItem(int code, HSPathFileCache pathCache) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    // The 1/0 marker lets the receiver tell a null item apart from a parcelled
                    // one.
                    if ((pathCache != null)) {
                        _data.writeInt(1);
                        pathCache.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onCacheItem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }

}
