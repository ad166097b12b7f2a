/*
 * Defines a Binder IPC contract with four calls (a running check, callback registration, a mode
 * setter and a feature query) plus the stub and proxy that carry it between processes. The service
 * side subclasses AccServiceStub and implements the four methods, and onTransact unpacks each
 * incoming Parcel, checks the interface token, calls the method and writes the result. Clients
 * call asInterface, which hands back the local object when it lives in the same process, or else a
 * proxy that packs each call into a Parcel, transacts with the matching code and reads the reply.
 * Stub and proxy share the descriptor and the transaction codes, so both ends must agree on them.
 */
package com.drabevik.max.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccServiceInterface extends IInterface {
    boolean isServiceRunning() ;
    int addCallback(final AccServiceCallback callback) throws RemoteException ;
    void setMode(final int accMode) throws RemoteException ;
    boolean isFeatureEnabled(final int feature) ;

    public abstract static class AccServiceStub extends Binder implements AccServiceInterface {
        /**
         * The four codes count up from FIRST_CALL_TRANSACTION and are used by both stub and proxy;
         * a peer that numbers them differently would run the wrong method.
         */
        private static final int TRANSACTION_isServiceRunning = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_addCallback = IBinder.FIRST_CALL_TRANSACTION+1;
        private static final int TRANSACTION_setMode = IBinder.FIRST_CALL_TRANSACTION+2;
        private static final int TRANSACTION_isFeatureEnabled = IBinder.FIRST_CALL_TRANSACTION+3;
        /**
         * Interface token that every proxy call writes and that enforceInterface checks in
         * onTransact; both processes must use the same string or the check throws
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.tormerio.device.accessibility.service.IAccService";
        public AccServiceStub(){
            // Registers this object as the local interface, so queryLocalInterface in asInterface
            // finds it when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }
        public static AccServiceInterface asInterface(IBinder obj){
            if((obj==null)){
                return null;
            }
            // An in-process binder returns the stub itself, so calls skip parceling entirely; a
            // binder from another process yields null here and gets wrapped in a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(((iin!=null)&&(iin instanceof AccServiceInterface))){
                return ((AccServiceInterface)iin);
            }
            return new AccServiceInterface.AccServiceStub.AccServiceProxy(obj);
        }
        public IBinder asBinder(){
            return this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException{
            switch (code){
                case INTERFACE_TRANSACTION:{
                    // Answers the platform's descriptor query without calling any of the four
                    // methods.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isServiceRunning:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean res = isServiceRunning();
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0, and the proxy reads any nonzero value as
                    // true.
                    reply.writeInt(((res) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_addCallback:{
                    data.enforceInterface(DESCRIPTOR);
                    android.os.IBinder b = data.readStrongBinder();
                    // The callback arrives as a raw binder and is turned back into an interface
                    // before addCallback sees it.
                    AccServiceCallback arg_0  = AccServiceCallback.Stub.asInterface(b);
                    int res = addCallback(arg_0);
                    reply.writeNoException();
                    reply.writeInt(res);
                    return true;
                }
                case TRANSACTION_setMode:{
                    data.enforceInterface(DESCRIPTOR);
                    int arg_0;
                    arg_0=data.readInt();
                    setMode(arg_0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isFeatureEnabled:{
                    data.enforceInterface(DESCRIPTOR);
                    int arg_0;
                    arg_0=data.readInt();
                    boolean res = isFeatureEnabled(arg_0);
                    reply.writeNoException();
                    reply.writeInt(((res) ? (1) : (0)));
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class AccServiceProxy implements AccServiceInterface{
            public IBinder remote;
            public AccServiceProxy(IBinder remote){
                this.remote=remote;
            }
            public IBinder asBinder(){
                return remote;
            }
            @Override
            public boolean isServiceRunning() {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                boolean res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isServiceRunning,data,reply,0);
                    // Rethrows an exception the service wrote into the reply, so a service-side
                    // failure surfaces here rather than as a misread result.
                    reply.readException();
                    res= reply.readInt()!=0;
                } catch (RemoteException e) {
                    // this method declares no RemoteException, so a failed call reads as false
                    res = false;
                }finally {
                    // Both parcels come from a shared pool and are recycled in finally, so they go
                    // back even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public int addCallback(AccServiceCallback callback) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                int res;
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    android.os.IBinder b;
                    // A null callback is sent as a null binder instead of being dereferenced.
                    if(callback!=null){
                        b=callback.asBinder();
                    }
                    else{
                        b=null;
                    }
                    data.writeStrongBinder(b);
                    remote.transact(TRANSACTION_addCallback,data,reply,0);
                    reply.readException();
                    res= reply.readInt();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public void setMode(int accMode) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply= Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(accMode);
                    // Flag 0 makes the call synchronous: transact blocks until the service has
                    // written its reply.
                    remote.transact(TRANSACTION_setMode,data,reply,0);
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isFeatureEnabled(int feature) {
                final Parcel data = Parcel.obtain();
                final Parcel reply= Parcel.obtain();
                boolean res;
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(feature);
                    remote.transact(TRANSACTION_isFeatureEnabled,data,reply,0);
                    reply.readException();
                    res = reply.readInt()!=0;

                } catch (RemoteException e) {
                    // this method declares no RemoteException, so a failed call reads as false
                    res = false;
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }
        }
    }
}
