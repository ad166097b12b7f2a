package com.tormerio.device.accessibility.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityEvent;

import com.drabevik.max.core.AccServiceCallback;
import com.drabevik.max.core.AccServiceInterface;
import com.drabevik.max.core.AccessibilityEventListener;
import com.tormerio.devicemonitor.accessibility.HSAccessibilityService;

/**
 * The app's bound gateway to its accessibility service: a client adds a callback and receives
 * every event the service sees (key returned); {@code setMode(key)} removes that callback. While
 * the service is not running, a new callback is told at once (error 2).
 */
public class HSAccPartnerService extends Service {

    private final AccServiceInterface.AccServiceStub binder = new AccServiceInterface.AccServiceStub() {
        @Override
        public boolean isServiceRunning() {
            return HSAccessibilityService.isServiceAvailable();
        }

        @Override
        public int addCallback(final AccServiceCallback callback) throws RemoteException {
            if (callback == null) {
                return -1;
            }
            if (!HSAccessibilityService.isServiceAvailable()) {
                callback.onError(2, "Accessibility service not running");
            }
            return HSAccessibilityService.registerListenerDefault(new AccessibilityEventListener() {
                @Override
                public void onAccessibilityEvent(AccessibilityEvent event) {
                    try {
                        callback.onAccessibilityEvent(event);
                    } catch (RemoteException ignored) {
                    }
                }

                @Override
                public void onStateChanged(int state, String message) {
                    try {
                        callback.onInterrupt();
                    } catch (RemoteException ignored) {
                    }
                }
            });
        }

        @Override
        public void setMode(int accMode) {
            HSAccessibilityService.unregisterListener(accMode);
        }

        @Override
        public boolean isFeatureEnabled(int feature) {
            return HSAccessibilityService.isServiceAvailable();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
