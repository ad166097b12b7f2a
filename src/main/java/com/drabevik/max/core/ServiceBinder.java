package com.drabevik.max.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormerio.app.framework.HSApplication;

/**
 * Binds one service and reports the connection; {@link #unbind()} releases it.
 */
public class ServiceBinder {

    public interface ServiceConnectionCallback {
        void onServiceConnected(IBinder service);

        void onServiceDisconnected();
    }

    private ServiceConnection connection;

    public boolean bind(Intent intent, final ServiceConnectionCallback callback) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                callback.onServiceConnected(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                callback.onServiceDisconnected();
            }
        };
        try {
            return HSApplication.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            connection = null;
            return false;
        }
    }

    public void unbind() {
        if (connection != null) {
            try {
                HSApplication.getContext().unbindService(connection);
            } catch (RuntimeException ignored) {
            }
            connection = null;
        }
    }
}
