/*
 * Defines a Binder callback interface with four event methods and the code that carries those
 * calls across processes. On the sending side, Proxy2 writes an interface token and the arguments
 * into a Parcel and sends it through the remote IBinder under a numeric transaction code. On the
 * receiving side, Stub.onTransact checks the token, reads the arguments back in the same order and
 * calls the matching abstract method on the implementation. asInterface chooses between the two
 * paths: it returns the local object when the binder lives in this process, and wraps the binder
 * in Proxy2 otherwise. Both sides must agree on the transaction codes and on the order of every
 * write and read.
 */
package com.drabevik.max.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*
 * Declare the interfaces of a process listening callback
 */
public interface AccessibilityProcessListener extends IInterface {

    /*
     * Provide what kinds of information to be delivered over a process listening
     */
    public abstract class Stub extends Binder implements AccessibilityProcessListener {
        /**
         * Every proxy call writes this token into the Parcel, and each Stub case checks it with
         * enforceInterface, which throws SecurityException on a mismatch. The token is also the
         * answer to INTERFACE_TRANSACTION, so both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "com.tormerio.device.clean.accessibility.IAccessibilityProcessListener";

        /**
         * Stub and Proxy2 share these codes. Changing a code on one side only would route a call
         * to the wrong method. The numbering does not follow the switch order: onFinish is 3 and
         * onPackageChanged is 4.
         */
        static final int TRANSACTION_onCallback = 1;
        static final int TRANSACTION_onPackageEvent = 2;
        static final int TRANSACTION_onFinish = 3;
        static final int TRANSACTION_onPackageChanged = 4;

        public Stub() {
            // attachInterface makes queryLocalInterface(DESCRIPTOR) on this binder return this
            // object, which is how asInterface avoids the proxy when caller and callee are in the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when the binder was created in
         * this process, and a Proxy2 wrapper in every other case.
         */
        public static AccessibilityProcessListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iI = obj.queryLocalInterface(DESCRIPTOR);
            if (iI != null && iI instanceof AccessibilityProcessListener) {
                return (AccessibilityProcessListener) iI;
            }

            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCallback();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPackageEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // The order of the two ints and then the string must match
                    // Proxy2.onPackageEvent's writes, or the values arrive shifted.
                    final int type = data.readInt();
                    final int pid = data.readInt();
                    final String packageName = data.readString();
                    this.onPackageEvent(type, pid, packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPackageChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    final int pid = data.readInt();
                    final String packageName = data.readString();
                    this.onPackageChanged(pid, packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFinish();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /*
         * Provide a remote implementation
         */
        public static class Proxy2 implements AccessibilityProcessListener {
            /**
             * Remote interface
             */
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void onPackageEvent(int type, int pid, String packageName) throws RemoteException {
                // Both Parcels come from the shared pool, and the finally block returns them even
                // when transact or readException throws.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(pid);
                    data.writeString(packageName);
                    // Flag 0 makes this a blocking two-way call that waits for the remote
                    // onTransact to finish. readException then rethrows any exception the remote
                    // side wrote into the reply.
                    this.remote.transact(TRANSACTION_onPackageEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onCallback() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_onCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPackageChanged(int pid, String packageName) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeString(packageName);
                    this.remote.transact(TRANSACTION_onPackageChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFinish() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_onFinish, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }


    /**
     * Takes no arguments, so only the event itself is signalled.
     */
    void onCallback() throws RemoteException;

    /**
     * On the wire this carries the first int, the second int and then the string, in the order
     * Proxy2 writes them as type, pid and packageName. The parameter names here do not change that
     * order.
     */
    void onPackageEvent(int level, int foregroundProcess, String processImportance) throws RemoteException;

    void onPackageChanged(int level, String foregroundProcess) throws RemoteException;

    void onFinish() throws RemoteException;
}
