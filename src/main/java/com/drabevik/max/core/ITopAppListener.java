/*
 * Binder IPC contract for a single call, onTopAppChanged(pkg), in the standard AIDL shape. A
 * sender wraps a remote IBinder with asInterface and gets a Proxy2, which sends the package name
 * as transaction code 1. The receiving side extends Stub, whose onTransact checks the interface
 * token, reads the string and calls the implementation. Both sides must use the same descriptor
 * string and code, or enforceInterface rejects the call.
 */
package com.drabevik.max.core;

public interface ITopAppListener extends android.os.IInterface {
    void onTopAppChanged(String pkg) throws android.os.RemoteException;

    static abstract class Stub extends android.os.Binder implements ITopAppListener {
        public static class Proxy2 implements ITopAppListener {
            public android.os.IBinder binder;

            public Proxy2(android.os.IBinder binder) {
                this.binder = binder;
            }

            public android.os.IBinder asBinder() {
                return this.binder;
            }

            public void onTopAppChanged(String pkg) throws android.os.RemoteException {
                // Both parcels are taken from the pool and are recycled in finally, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.tormerio.device.monitor.topapp.ITopAppListener");
                    _data.writeString(pkg);
                    this.binder.transact(1, _data, _reply, 0);

                    // Rethrows on the caller's side any exception that the remote onTransact wrote
                    // into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "com.tormerio.device.monitor.topapp.ITopAppListener");
        }

        public static ITopAppListener asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface localInterface = obj.queryLocalInterface("com.tormerio.device.monitor.topapp.ITopAppListener");
            // A local interface is found only when the binder lives in this process. In that case
            // the object is returned directly and no parceling happens.
            if (localInterface == null || !(localInterface instanceof ITopAppListener)) {
                return new Proxy2(obj);
            }
            return (ITopAppListener) localInterface;
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.tormerio.device.monitor.topapp.ITopAppListener");
                    return true;
                case 1:
                    data.enforceInterface("com.tormerio.device.monitor.topapp.ITopAppListener");
                    String pkg = data.readString();
                    onTopAppChanged(pkg);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
