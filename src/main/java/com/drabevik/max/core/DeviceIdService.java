/*
 * Client-side binder interface for a remote service that returns a device identifier as a string.
 * asInterface hands back the local object when the binder lives in the same process, and otherwise
 * wraps it in Proxy2, whose getDeviceId marshals the call across the binder and returns the string
 * the service writes back.
 */
package com.drabevik.max.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {

    abstract class Stub extends Binder implements DeviceIdService {

        public static DeviceIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The descriptor must match the one the service registers, or the local lookup fails
            // and a proxy is used instead.
            IInterface iin = obj.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            if (((iin != null) && (iin instanceof DeviceIdService))) {
                return (DeviceIdService) iin;
            }
            return new Proxy2(obj);
        }

        public static class Proxy2 implements DeviceIdService {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getDeviceId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // Transaction code 1 with flags 0 is a blocking call; readException rethrows
                    // any exception the remote side reported before the string is read, and the
                    // finally block recycles both parcels on every path.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
