package com.drabevik.max.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Binds the billing service from the application context and hands over its binder. */
public class BillingServiceConnection {

    public interface ConnectionCallback {
        void onServiceConnected(IBinder binder);

        void onServiceUnavailable();
    }

    private ServiceConnection connection;

    public void bind(Intent intent, final ConnectionCallback callback) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                callback.onServiceConnected(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound;
        try {
            bound = context().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            bound = false;
        }
        if (!bound) {
            connection = null;
            callback.onServiceUnavailable();
        }
    }

    public void unbind() {
        if (connection != null) {
            try {
                context().unbindService(connection);
            } catch (RuntimeException e) {
                // Already unbound.
            }
            connection = null;
        }
    }

    private static Context context() {
        return AppContext.getContext();
    }
}
