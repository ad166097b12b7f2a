/*
 * Binder contract for a remote service that reports an OAID string and a track-limited flag.
 * Stub.asInterface turns an IBinder from a bound service into this interface. It returns the local
 * object when the binder lives in the same process, and otherwise a Proxy that marshals each call
 * into a blocking Parcel transaction. Both calls can throw RemoteException when the remote side
 * fails or dies.
 */
package com.drabevik.max.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenDeviceIdentifierService extends IInterface {
    String getOaid() throws RemoteException;

    boolean isOaidTrackLimited() throws RemoteException;

    abstract class Stub extends Binder implements OpenDeviceIdentifierService {
        public static class Proxy implements OpenDeviceIdentifierService {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The interface token must match the descriptor that the remote side checks.
                    // No other arguments are written.
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // Transaction code 1 selects getOaid. Flag 0 makes the call synchronous and
                    // waits for the reply.
                    this.remote.transact(1, data, reply, 0);
                    // readException rethrows any exception the remote wrote into the reply before
                    // the result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isOaidTrackLimited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // The boolean travels as an int, so any nonzero value means true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static OpenDeviceIdentifierService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // The lookup finds a local object only when the binder was created in this process
            // with the same descriptor.
            IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            return (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof OpenDeviceIdentifierService)) ? new Proxy(iBinder) : (OpenDeviceIdentifierService) iInterfaceQueryLocalInterface;
        }
    }
}
