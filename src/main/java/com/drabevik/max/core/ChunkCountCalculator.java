/*
 * Binder interface that asks another component, possibly in another process, for an int chunk
 * count computed from a long length. Stub serves transaction 1 by reading a long and replying with
 * an int, and Proxy writes the same layout on the calling side. asInterface picks between a direct
 * local object and a Proxy. The descriptor string must match on both sides, because
 * enforceInterface checks the token that writeInterfaceToken wrote.
 */
package com.drabevik.max.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ChunkCountCalculator extends IInterface {

    public static abstract class Stub extends Binder implements ChunkCountCalculator {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, "com.ss.android.socialbase.downloader.depend.IChunkCntAidlCalculator");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Throws SecurityException if the caller's token does not match the descriptor.
                parcel.enforceInterface("com.ss.android.socialbase.downloader.depend.IChunkCntAidlCalculator");
                int calculateChunkCount = calculateChunkCount(parcel.readLong());
                // The no-exception header is written first so the Proxy's readException passes
                // before it reads the int.
                reply.writeNoException();
                reply.writeInt(calculateChunkCount);
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, parcel, reply, flags);
            } else {
                // Answers the standard interface query with the descriptor.
                reply.writeString("com.ss.android.socialbase.downloader.depend.IChunkCntAidlCalculator");
                return true;
            }
        }

        public static class Proxy implements ChunkCountCalculator {
            public static ChunkCountCalculator defaultImpl;
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public int calculateChunkCount(long length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IChunkCntAidlCalculator");
                    data.writeLong(length);
                    // If the remote side does not handle the call and a default implementation is
                    // set, the call is answered locally; otherwise the reply is read as usual.
                    if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().calculateChunkCount(length);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public static ChunkCountCalculator asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IChunkCntAidlCalculator");
            // A local object is used directly with no parceling; anything else, including a binder
            // from another process, is wrapped in a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ChunkCountCalculator)) {
                return new Proxy(iBinder);
            }
            return (ChunkCountCalculator) queryLocalInterface;
        }

        public static ChunkCountCalculator getDefaultImpl() {
            return Proxy.defaultImpl;
        }
    }

    int calculateChunkCount(long length) throws RemoteException;
}
