/*
 * Declares a Binder interface for two notifications, an event with an int type and a string key,
 * and a start signal, with a Stub that turns an IBinder into a usable listener. asInterface
 * returns the in-process object when one is registered under the descriptor. Otherwise it wraps
 * the binder in Proxy, which packs each call into a Parcel and sends it with a blocking transact.
 * Sender and receiver must agree on the descriptor, the transaction codes and the argument order.
 */
package com.drabevik.max.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ManualAccessibilityListener extends IInterface {
    void notifyEvent(int eventType, String eventKey) throws RemoteException;

    void notifyStart() throws RemoteException;

    abstract class Stub extends Binder implements ManualAccessibilityListener {
        public static ManualAccessibilityListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            // queryLocalInterface yields an object only for a binder created in this process under
            // this descriptor; a remote binder gets a new Proxy on every call.
            IInterface iInterface = iBinder.queryLocalInterface("com.tormerio.device.clean.accessibility.IManualAccessibilityListener");
            return (iInterface != null && iInterface instanceof ManualAccessibilityListener) ? (ManualAccessibilityListener) iInterface : new Proxy(iBinder);
        }

        public static class Proxy implements ManualAccessibilityListener {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void notifyEvent(int eventType, String eventKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tormerio.device.clean.accessibility.IManualAccessibilityListener");
                    // The receiver must read the int before the string to match this write order.
                    data.writeInt(eventType);
                    data.writeString(eventKey);
                    // Code 2 is notifyEvent and code 1 is notifyStart; flag 0 makes the call wait
                    // for the reply.
                    this.remote.transact(2, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycled in finally, so both parcels return to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tormerio.device.clean.accessibility.IManualAccessibilityListener");
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
