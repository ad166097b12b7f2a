/*
 * Reads a device identifier from a vendor system service. createIntent names a fixed component in
 * that service's package, the returned binder is wrapped as the service's AIDL interface, and
 * getId is called across processes. The package passed to super is the same as the intent's
 * package.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public final class SamsungDeviceIdProvider extends ServiceDetector<IDeviceIdService> {

    public SamsungDeviceIdProvider() {
        super("com.samsung.android.deviceidservice");
    }

    @Override
    public ServiceConnector.ResultMapper<IDeviceIdService, String> createConnectionHandler() {
        return new ServiceConnector.ResultMapper<IDeviceIdService, String>() {
            @Override
            public String getId(IDeviceIdService service) throws RemoteException {
                // A RemoteException from the remote call propagates to the caller.
                return service.getId();
            }

            @Override
            public IDeviceIdService toService(IBinder binder) {
                // AIDL's asInterface returns the local object when the binder is in-process and a
                // proxy otherwise.
                return IDeviceIdService.Stub.asInterface(binder);
            }
        };
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        return intent;
    }
}
