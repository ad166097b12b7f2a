package com.drabevik.max.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityEvent;

/**
 * Binder callback through which the accessibility partner service hands events to a client.
 */
public interface AccServiceCallback extends IInterface {

    void onInterrupt() throws RemoteException;

    void onAccessibilityEvent(AccessibilityEvent event) throws RemoteException;

    void onError(int errorCode, String message) throws RemoteException;

    abstract class Stub extends Binder implements AccServiceCallback {
        private static final String DESCRIPTOR = "com.tormerio.device.accessibility.service.IAccServiceCallback";
        private static final int TRANSACTION_onInterrupt = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_onAccessibilityEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AccServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AccServiceCallback) {
                return (AccServiceCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onInterrupt:
                    data.enforceInterface(DESCRIPTOR);
                    onInterrupt();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAccessibilityEvent:
                    data.enforceInterface(DESCRIPTOR);
                    AccessibilityEvent event = data.readInt() != 0 ? AccessibilityEvent.CREATOR.createFromParcel(data) : null;
                    onAccessibilityEvent(event);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AccServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onInterrupt() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                call(TRANSACTION_onInterrupt, data);
            }

            @Override
            public void onAccessibilityEvent(AccessibilityEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                if (event != null) {
                    data.writeInt(1);
                    event.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_onAccessibilityEvent, data);
            }

            @Override
            public void onError(int errorCode, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(errorCode);
                data.writeString(message);
                call(TRANSACTION_onError, data);
            }
        }
    }
}
