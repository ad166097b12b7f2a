/*
 * Binder callback interface for memory scan and clean progress, with a hand-written Stub and proxy
 * in the style of AIDL output. Proxy2 writes the interface token and arguments into a Parcel and
 * sends them under a transaction code. Stub.onTransact checks the token, reads the arguments in
 * the same order and calls the matching method on the local implementation. Calls use flags 0, so
 * each one blocks until the receiver returns, and readException rethrows any exception the
 * receiver reported. Both sides must agree on the descriptor, the codes and the argument order.
 */
package com.drabevik.max.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

public interface AppMemoryProcessListener extends IInterface {
    void onAppMemoryUpdated(int token, int action, HSAppMemory appMemory) throws RemoteException;

    void onAppsScanned(List<HSAppMemory> appMemories, long totalMemory) throws RemoteException;

    void onProcessKilled(int token, String processName) throws RemoteException;

    void onFinished() throws RemoteException;

    abstract class Stub extends Binder implements AppMemoryProcessListener {
        /**
         * The proxy writes this token and Stub checks it with enforceInterface; a mismatch makes
         * the transaction fail.
         */
        private static final String DESCRIPTOR = "com.tormerio.device.clean.memory.IAppMemoryProcessListener";
        /**
         * The transaction codes are shared by Stub and Proxy2, and onFinished is code 1. Changing
         * a code on only one side would route calls to the wrong method.
         */
        static final int TRANSACTION_onAppMemoryUpdated = 2;
        static final int TRANSACTION_onAppsScanned = 3;
        static final int TRANSACTION_onProcessKilled = 4;
        static final int TRANSACTION_onFinished = 1;

        public Stub() {
            // Registering this object lets queryLocalInterface return it directly to callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into an AppMemoryProcessListener interface,
         * generating a proxy if needed.
         */
        public static AppMemoryProcessListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process yields the local object, so no parceling happens; a
            // remote binder is wrapped in Proxy2.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AppMemoryProcessListener))) {
                return ((AppMemoryProcessListener) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // This answers the framework's descriptor query without calling into the
                    // implementation.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onFinished: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFinished();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAppMemoryUpdated: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    HSAppMemory _arg2;
                    // A nullable object arrives as an int flag followed by the parcelable: 1 means
                    // present and 0 means null, matching the proxy's writeInt(1) or writeInt(0).
                    if ((0 != data.readInt())) {
                        _arg2 = HSAppMemory.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.onAppMemoryUpdated(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAppsScanned: {
                    data.enforceInterface(DESCRIPTOR);
                    List<HSAppMemory> _arg0;
                    // The reads mirror the proxy's writes, first the typed list and then the long;
                    // reading them in another order would corrupt both values.
                    _arg0 = data.createTypedArrayList(HSAppMemory.CREATOR);
                    long _arg1;
                    _arg1 = data.readLong();
                    this.onAppsScanned(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProcessKilled: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onProcessKilled(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy2 implements AppMemoryProcessListener {
            /**
             * The remote binder that every call is sent through.
             */
            public IBinder mRemote;

            public Proxy2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onFinished() throws RemoteException {
                // Parcels come from the pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call that waits for the reply. readException
                    // then rethrows any exception written on the receiving side.
                    mRemote.transact(Stub.TRANSACTION_onFinished, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAppMemoryUpdated(int token, int mask, HSAppMemory appMemory) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(token);
                    _data.writeInt(mask);
                    if ((appMemory != null)) {
                        _data.writeInt(1);
                        appMemory.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onAppMemoryUpdated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAppsScanned(List<HSAppMemory> taskList, long totalMemory) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(taskList);
                    _data.writeLong(totalMemory);
                    mRemote.transact(Stub.TRANSACTION_onAppsScanned, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProcessKilled(int pid, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pid);
                    _data.writeString(name);
                    mRemote.transact(Stub.TRANSACTION_onProcessKilled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
