/*
 * Shares one connection to an accessibility partner service among many in-process listeners. The
 * first addListener binds the service and registers a callback. That callback's events, interrupts
 * and errors fan out to every listener, each posted on the Handler stored with it. The registered
 * flag is the shared state: it allows only one bind-and-register at a time, gates all dispatching,
 * and is cleared by unbindService, a failed registration or a disconnect. Removing the last
 * listener calls unbindService, which binds once more to hand the saved listenerKey back to the
 * service before releasing both connections.
 */
package com.drabevik.max.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.accessibility.service.AccessibilityProvider;
import com.tormerio.device.accessibility.service.HSAccPartnerService;
import com.tormerio.device.accessibility.service.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccessibilityEventHub {
    /**
     * Holder class whose static field is created when the class is first initialized, which
     * getInstance triggers on its first call.
     */
    public static class InstanceHolder {
        public static final AccessibilityEventHub instance = new AccessibilityEventHub();
        public static AccessibilityEventHub get() {
            return instance;
        }
    }
    public static AccessibilityEventHub getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Maps each listener to the Handler its callbacks are posted on; ConcurrentHashMap rejects
     * null keys and values, so a null listener makes addListener throw.
     */
    public final Map<AccessibilityListener, Handler> listeners = new ConcurrentHashMap<>();
    /**
     * True from the first addListener until unbindService, a failed registration or a disconnect.
     * It makes sure only one bind-and-register runs, and it gates all dispatching.
     */
    public final AtomicBoolean registered = new AtomicBoolean(false);
    /**
     * Key returned by the service's addCallback, or -1 when no registration has completed;
     * unbindService reads it to decide whether a release call is needed.
     */
    public int listenerKey = -1;
    /**
     * Connection opened by the first addListener, kept so unbindService can release it after the
     * key has been passed back.
     */
    private ServiceBinder serviceBinder;

    public AccessibilityEventHub() {
        // Only debug builds check the two string resources; the constructor throws AssertionError
        // when either equals the literal compared here, so the instance cannot be built.
        if (BuildUtils.isDebug()) {
            String appName = HSApplication.getContext().getString(R.string.app_name);
            String appNameMessage = "appName:" + appName;
            if (TextUtils.equals(appName, "1234567890")) {
                throw new AssertionError("Accessibility Service need app_name in string.xml");
            }

            String accDescription = HSApplication.getContext().getString(R.string.accessibility_service_description);
            String accDescriptionMessage = "accDescription:" + accDescription;
            if (TextUtils.equals(accDescription, "1234567890")) {
                throw new AssertionError("Accessibility Service need accessibility_service_description in string.xml");
            }

        }
    }

    public void addListener(AccessibilityListener listenerParam) {
        addListener(listenerParam, null);
    }
    /**
     * Synchronized with addListener so a removal cannot interleave with a registration; the
     * connection is released only when the map becomes empty.
     */
    public synchronized void removeListener(@NonNull AccessibilityListener listenerParam) {
        listeners.remove(listenerParam);
        if (listeners.isEmpty()) {
            unbindService();
        }
    }

    public boolean isAccessibilityAvailable() {
        try {
            // Asks the provider through a content-provider call and reads the boolean stored under
            // the same name in the returned Bundle; a null Bundle gives false.
            Bundle bundle = ProviderCaller.call(ProviderResolver.resolve(AccessibilityProvider.class)
                    , "ACCESSIBILITY_AVAILABLE"
                    , null
                    , null);
            if (bundle != null) {
                return bundle.getBoolean("ACCESSIBILITY_AVAILABLE");
            }
        } catch (Exception e) {
            // Debug builds rethrow the failure; release builds swallow it and report false.
            if (BuildUtils.isDebug()) {
                throw e;
            }
        }
        return false;
    }

    public boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        try {
            // A missing ACCESSIBILITY_ENABLED setting leaves the value at 0, so the method returns
            // false without reading the services list.
            accessibilityEnabled = Settings.Secure.getInt(HSApplication.getContext().getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        boolean allowed = false;
        if (accessibilityEnabled == 1) {
            String services = Settings.Secure.getString(HSApplication.getContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // Case-insensitive substring test: for package a.b and an enabled list
            // "a.b/.Svc:x.y/.Other", the lowercased list contains "a.b", so the result is true.
            allowed = services != null && services.toLowerCase().contains(HSApplication.getContext().getPackageName().toLowerCase());
        }
        return allowed;
    }
    public final void unbindService() {
        // Only the caller that flips registered from true to false tears down, so repeated or
        // concurrent calls do nothing after the first.
        if (registered.compareAndSet(true, false)) {
            // With no key, no callback was registered with the service, so nothing is sent back.
            if (this.listenerKey < 0) {
                return;
            }
            // The key and previous binder are copied before listenerKey is reset, because the
            // callback runs later, after a new addListener may already have changed both fields.
            final int key = this.listenerKey;
            final ServiceBinder previous = serviceBinder;
            this.listenerKey = -1;
            // A fresh connection carries the release call; it and the earlier one are unbound only
            // after that call, or on disconnect.
            final ServiceBinder binder = new ServiceBinder();
            binder.bind(
                    new Intent(HSApplication.getContext(), HSAccPartnerService.class),
                    new ServiceBinder.ServiceConnectionCallback() {
                        @Override
                        public void onServiceConnected(IBinder service) {
                            try {
                                AccServiceInterface serviceInterface = AccServiceInterface.AccServiceStub.asInterface(service);
                                // A failure of the remote call is only printed, so the unbinding
                                // below still runs.
                                serviceInterface.setMode(key);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (previous != null) {
                                previous.unbind();
                            }
                            binder.unbind();
                        }

                        @Override
                        public void onServiceDisconnected() {
                            if (previous != null) {
                                previous.unbind();
                            }
                            binder.unbind();
                        }
                    }
            );
        }
    }
    synchronized public void addListener(final AccessibilityListener listenerParam, Handler handler) {
        // The handler goes through ensureHandler before it is stored; every callback for this
        // listener is later posted on it.
        handler = DeviceUtils.ensureHandler(handler);
        listeners.put(listenerParam, handler);

        // True only for the caller that moves registered from false to true; that caller alone
        // binds the service, while later callers only join the map.
        final boolean first = registered.compareAndSet(false, true);

        // The error goes to every listener, including ones added earlier.
        if (!isAccessibilityEnabled()) {
            dispatchError(2, "No Accessibility Permission");
        }

        if (!first) {
            return;
        }

        final ServiceBinder binder = new ServiceBinder();
        serviceBinder = binder;
        binder.bind(
                new Intent(HSApplication.getContext(), HSAccPartnerService.class),
                new ServiceBinder.ServiceConnectionCallback() {
                    @Override
                    public void onServiceConnected(IBinder service) {
                        // If unbindService ran while the bind was pending, registered is false and
                        // the new connection is dropped without registering.
                        if (!registered.get()) {
                            binder.unbind();
                            return;
                        }
                        try {
                            AccServiceInterface serviceInterface = AccServiceInterface.AccServiceStub.asInterface(service);
                            // The returned key identifies this registration to the service and is
                            // what unbindService later passes to setMode.
                            listenerKey = serviceInterface.addCallback(new AccessibilityCallback.AccessibilityCallbackStub() {
                                @Override
                                public void onInterrupt() {
                                    dispatchInterrupt();
                                }

                                @Override
                                public void onAccessibilityEvent(AccessibilityEvent event) {
                                    dispatchAccessibilityEvent(event);
                                }

                                @Override
                                public void onError(int errorCode, String message) {
                                    // The error is fanned out before the connection is dropped;
                                    // this path leaves registered set.
                                    dispatchError(errorCode, message);
                                    binder.unbind();
                                }
                            });
                            String resultMessage = "registerAccessibilityEvent result iListenerKey:" + listenerKey;
                        } catch (Exception e) {
                            // Error code 4 is dispatched before registered is cleared, since every
                            // dispatch method returns without posting once registered is false.
                            dispatchError(4, e.getMessage());
                            registered.set(false);
                            binder.unbind();
                        }
                    }

                    @Override
                    public void onServiceDisconnected() {
                        // Code 5 reaches the listeners only because it is sent before registered
                        // and listenerKey are reset; after this a new addListener starts a fresh
                        // bind.
                        dispatchError(5, "Service Disconnected");
                        registered.set(false);
                        listenerKey = -1;
                        binder.unbind();
                    }
                }
        );
    }
    public final void dispatchInterrupt() {
        // Interrupts arriving after unbindService or a failed registration are dropped instead of
        // posted.
        if (registered.get()) {
            for (final AccessibilityListener listenerReal : listeners.keySet()) {
                // A listener removed between reading the key set and this lookup yields null and
                // is skipped.
                Handler handler = listeners.get(listenerReal);
                if (handler == null) {
                    continue;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listenerReal.onInterrupt();
                    }
                });
            }
        }

    }

    public final void dispatchError(final int errorCode, final String message) {
        if (registered.get()) {
            for (final AccessibilityListener listenerReal : listeners.keySet()) {
                Handler handler = listeners.get(listenerReal);
                if (handler == null) {
                    continue;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listenerReal.onError(errorCode, message);
                    }
                });
            }
        }

    }

    public final void dispatchAccessibilityEvent(final AccessibilityEvent event) {
        if (registered.get()) {
            for (final AccessibilityListener listenerReal : listeners.keySet()) {
                Handler handler = listeners.get(listenerReal);
                if (handler == null) {
                    continue;
                }
                // The same AccessibilityEvent instance is posted to every listener's handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listenerReal.onAccessibilityEvent(event);
                    }
                });
            }
        }

    }

    /**
     * Callbacks run on the Handler given to addListener, not on the thread that received them from
     * the service.
     */
    public interface AccessibilityListener {
        void onInterrupt();
        void onAccessibilityEvent(AccessibilityEvent event);
        void onError(int errorCode, String message);

    }
}
