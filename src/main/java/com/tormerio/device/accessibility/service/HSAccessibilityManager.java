/*
 * Singleton that shares one event registration with HSAccPartnerService among any number of
 * AccessibilityListeners, each paired with the Handler its callbacks are posted on. The first
 * addListenerOnHandler binds a ServiceConnector and registers a remote IAccEventListener. That
 * listener's events, interrupts and errors come back through the dispatch methods, which post them
 * to every listener in the map. Removing the last listener unbinds the registration connection and
 * binds a fresh one to call unregisterEventListener with the stored key. The registered flag
 * decides which add or remove does this work, and addListenerOnHandler and removeListener are
 * synchronized against each other. Two further methods read the accessibility permission from
 * secure settings and query a content provider for availability.
 */
package com.tormerio.device.accessibility.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cn.ContentProviderHelper;
import com.drabevik.max.cn.ContentUriHelper;
import com.drabevik.max.cn.DebugLogger;
import com.drabevik.max.cn.HandlerHelper;
import com.drabevik.max.cn.IAccEventListener;
import com.drabevik.max.cn.IAccPartnerService;
import com.drabevik.max.cn.ServiceConnector;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"WeakerAccess", "UnusedParameters"})
public class HSAccessibilityManager {

    private final Map<AccessibilityListener, Handler> listeners = new ConcurrentHashMap<>();
    // True from the start of registration until the last listener is removed or the connection
    // fails. The CAS on it makes
    // only the first add bind and register, and only the emptying remove unregister.
    private final AtomicBoolean registered = new AtomicBoolean(false);
    // Holds the key returned by registerEventListener, and is -1 until a registration has
    // completed. It is written on the service callback, and unregisterFromService skips the remote
    // call while it is negative.
    private int listenerKey = -1;
    // The connection that holds the registration, unbound when the last listener is removed.
    private ServiceConnector registrationConnection;

    // Holder class: INSTANCE is created when getInstance first touches SingletonHolder, so the
    // constructor's debug checks run on that first call.
    static class SingletonHolder {
        private static final HSAccessibilityManager INSTANCE = new HSAccessibilityManager();
    }

    // In debug builds, an app_name or accessibility_service_description string equal to the
    // literal "1234567890" throws AssertionError from the first getInstance.
    private HSAccessibilityManager() {
        // Debug builds verify that the required string resources are defined
        if (DebugLogger.isDebugging()) {
            String appName = HSApplication.getContext().getString(R.string.app_name);
            DebugLogger.log("libDevice", "appName:" + appName);
            if (TextUtils.equals(appName, "1234567890")) {
                throw new AssertionError("Accessibility Service need app_name in string.xml");
            }

            String description = HSApplication.getContext().getString(R.string.accessibility_service_description);
            DebugLogger.log("libDevice", "accDescription:" + description);
            if (TextUtils.equals(description, "1234567890")) {
                throw new AssertionError("Accessibility Service need accessibility_service_description in string.xml");
            }
        }
    }

    public static HSAccessibilityManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // Does nothing once registered is false, so late callbacks after unregistering or a failure
    // are dropped. The null check covers a listener removed between iterating keySet and calling
    // get.
    private void dispatchStatus(final int status, final String message) {
        if (!registered.get()) {
            return;
        }

        for (final AccessibilityListener listener : listeners.keySet()) {
            Handler handler = listeners.get(listener);
            if (handler == null) {
                continue;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(status, message);
                }
            });
        }
    }

    // Posts the same event object to every listener, each on its own Handler, so listeners on
    // different threads may see it concurrently.
    private void dispatchEvent(final AccessibilityEvent event) {
        if (!registered.get()) {
            return;
        }

        for (final AccessibilityListener listener : listeners.keySet()) {
            Handler handler = listeners.get(listener);
            if (handler == null) {
                continue;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAccessibilityEvent(event);
                }
            });
        }
    }

    private void dispatchInterrupt() {
        if (!registered.get()) {
            return;
        }

        for (final AccessibilityListener listener : listeners.keySet()) {
            Handler handler = listeners.get(listener);
            if (handler == null) {
                continue;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInterrupt();
                }
            });
        }
    }

    private void unregisterFromService() {
        // The CAS lets only one caller pass, and it clears registered before the key check. So
        // when registration never completed (key still -1), the flag is reset and nothing is sent.
        if (!registered.compareAndSet(true, false)) { return; }
        if (listenerKey < 0) { return;}
        // The registration connection is unbound first, and a separate short-lived connection is
        // bound just to call unregisterEventListener. That connection unbinds itself after the
        // call, or on disconnect.
        if (registrationConnection != null) {
            registrationConnection.unbind();
            registrationConnection = null;
        }

        final ServiceConnector connection = new ServiceConnector();
        connection.bind(new Intent(HSApplication.getContext(), HSAccPartnerService.class), new ServiceConnector.ConnectionListener() {
            @Override
            public void onServiceDisconnected() { connection.unbind(); }

            @Override
            public void performGlobalAction(IBinder service) {
                try {
                    IAccPartnerService accService = IAccPartnerService.Stub.asInterface(service);
                    accService.unregisterEventListener(listenerKey);
                } catch (Exception e) { e.printStackTrace(); }
                connection.unbind();
            }
        });
    }

    // The remove and the emptiness check happen under the same lock as add, so a concurrent add
    // cannot slip in between and lose its registration.
    public synchronized void removeListener(AccessibilityListener listener) {
        listeners.remove(listener);

        if (listeners.isEmpty()) {
            unregisterFromService();
        }
    }

    // Returns false when the provider returns a null Bundle or the call throws. Debug builds
    // rethrow the exception instead.
    public boolean isAccessibilityAvailable() {
        try {
            Bundle b = ContentProviderHelper.call(ContentUriHelper.getProviderUri(AccessibilityProvider.class), "ACCESSIBILITY_AVAILABLE", null, null);

            if (b != null) {
                return b.getBoolean("ACCESSIBILITY_AVAILABLE");
            }
        } catch (Exception e) {
            if (DebugLogger.isDebugging()) {
                throw e;
            }
        }

        return false;
    }

    public void addListener(AccessibilityListener listener) {
        addListenerOnHandler(listener, null);
    }

    // The listener is stored before the CAS, so it receives events even when registration is
    // already under way. The CAS returns true only for the add that finds registered false, and
    // only that call binds.
    public synchronized void addListenerOnHandler(AccessibilityListener listener, Handler handler) {
        listeners.put(listener, HandlerHelper.getValidHandler(handler));

        boolean startRegistration = registered.compareAndSet(false, true);

        // After the CAS, registered is true, so this error is posted to every listener in the map,
        // not only the one just added.
        if (!isAccessibilityPermissionGranted()) {
            dispatchStatus(2, "No Accessibility Permission");
        }

        if (!startRegistration) { return; }

        final ServiceConnector connection = new ServiceConnector();
        // Kept so that unregisterFromService can unbind this connection when the last listener
        // goes.
        registrationConnection = connection;
        connection.bind(new Intent(HSApplication.getContext(), HSAccPartnerService.class), new ServiceConnector.ConnectionListener() {
            @Override
            public void onServiceDisconnected() {
                // Status is dispatched before registered is cleared, because dispatchStatus drops
                // everything once the flag is false. Clearing it lets the next add bind again.
                dispatchStatus(5, "Service Disconnected");
                registered.set(false);
                connection.unbind();
            }

            @Override
            public void performGlobalAction(IBinder service) {
                // If the last listener was removed before the bind completed, registered is
                // already false, so the connection is dropped without registering.
                if (!registered.get()) {
                    connection.unbind();
                    return;
                }

                try {
                    IAccPartnerService accService = IAccPartnerService.Stub.asInterface(service);
                    listenerKey = accService.registerEventListener(new IAccEventListener.Stub() {
                        @Override
                        public void onAccessibilityEvent(AccessibilityEvent event) {
                            dispatchEvent(event);
                        }

                        @Override
                        public void onInterrupt() {
                            dispatchInterrupt();
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            // Forwards the remote error code and message unchanged, then unbinds
                            // the registration connection.
                            dispatchStatus(errorCode, message);
                            connection.unbind();
                        }
                    });
                    DebugLogger.log("libDevice", "registerAccessibilityEvent result iListenerKey:" + listenerKey);
                } catch (Exception e) {
                    // Code 4 reports a failed registration call. The flag is cleared after
                    // dispatching so listeners still get the error, and a later add will retry.
                    dispatchStatus(4, e.getMessage());
                    registered.set(false);
                    connection.unbind();
                }
            }
        });
    }

    // Requires ACCESSIBILITY_ENABLED to equal 1 and the enabled-services list to contain this
    // package name, compared case-insensitively as a substring. For example, package "a.b" matches
    // "A.B/.Svc:x.y/.Z". A missing setting leaves the value at 0, which gives false.
    public boolean isAccessibilityPermissionGranted() {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(HSApplication.getContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(HSApplication.getContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            return settingValue != null && settingValue.toLowerCase().contains(HSApplication.getContext().getPackageName().toLowerCase());
        }
        return false;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FailCode {}


    public interface AccessibilityListener {
        /**
         * The method is triggered by system notification. Eg: CONTENT_CHANGED, WINDOW_STATE_CHANGED.
         *
         * @param event Event with extra information depending on its type.
         */
        void onAccessibilityEvent(AccessibilityEvent event);

        /**
         * This method is triggered when the accessibility feedback is interrupted.
         */
        void onInterrupt();

        /**
         * The method is triggered when connecting to or registering with the service fails.
         *
         * @param errorCode Code for the failure.
         * @param message   Description of the failure.
         */
        void onError(int errorCode, String message);
    }

    // The caller must set connection and action before binding. On connect it runs
    // executeGlobalAction(action) and unbinds only on failure or disconnect.
    static class GlobalActionListener implements ServiceConnector.ConnectionListener {
        ServiceConnector connection;
        int action;
        @Override public void onServiceDisconnected() { connection.unbind(); }

        @Override public void performGlobalAction(IBinder service) {
            try {
                IAccPartnerService accService = IAccPartnerService.Stub.asInterface(service);
                accService.executeGlobalAction(action);
                DebugLogger.log("libDevice", "performGlobalAction:" + action);
            } catch (Exception e) { connection.unbind(); }
        }
    }
}
