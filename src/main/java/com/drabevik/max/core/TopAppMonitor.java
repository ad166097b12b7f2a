/*
 * Singleton that lets in-process listeners follow the foreground app through TopAppProvider. Each
 * TopAppListener is wrapped in a TopAppCallbackAdapter, stored in a concurrent map keyed by the
 * listener, and registered with the provider. unsubscribe removes that adapter and unregisters it.
 * The class also passes top-app lookups, a filter and usage records straight through to the
 * provider.
 */
package com.drabevik.max.core;

import android.os.Handler;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.monitor.topapp.TopAppProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TopAppMonitor {

    public static class InstanceHolder {
        public static final TopAppMonitor INSTANCE = new TopAppMonitor();

        public static TopAppMonitor get() {
            return INSTANCE;
        }
    }

    public static TopAppMonitor getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Holds the adapter registered for each listener, so that unsubscribe can hand the same object
     * back to the provider.
     */
    public final Map<TopAppListener, ITopAppListener> listeners = new ConcurrentHashMap<>();

    public interface TopAppListener {
        void onTopAppChanged(String pkg);
    }

    private TopAppMonitor() {
    }

    public void subscribeOnMainThread(TopAppListener listener) {
        // Delivery uses the handler returned by DeviceUtils.ensureHandler(null).
        Handler mainHandler = DeviceUtils.ensureHandler(null);

        subscribeWithHandler(listener, mainHandler);
    }

    /**
     * No handler is used, so the listener is called on the thread that delivers the binder call.
     */
    public void subscribe(TopAppListener listener) {
        subscribeWithHandler(listener, null);
    }

    public void subscribeWithHandler(TopAppListener listener, Handler handler) {
        if (listener == null) {
            return;
        }

        TopAppCallbackAdapter adapter = new TopAppCallbackAdapter(this, handler, listener);

        // Subscribing the same listener again replaces its adapter and unregisters the old one, so
        // the listener is not called twice per change.
        ITopAppListener previous = listeners.put(listener, adapter);
        if (previous != null) {
            TopAppProvider.unregisterListener(previous);
        }

        TopAppProvider.registerListener(adapter);
    }

    public void unsubscribe(TopAppListener listener) {
        if (listener == null) {
            return;
        }

        // A listener that is unknown or already removed is a no-op.
        ITopAppListener adapter = listeners.remove(listener);
        if (adapter != null) {
            TopAppProvider.unregisterListener(adapter);
        }
    }

    /**
     * Returns an empty string when the lookup throws. If HSApplication.isDebugging is set, the exception is
     * rethrown instead.
     */
    public String getTopApp() {
        String lastUsedPackage = "";
        try {
            lastUsedPackage = TopAppProvider.getTopApp();
        } catch (Exception e) {
            if (HSApplication.isDebugging) {
                throw e;
            }
            e.printStackTrace();
        }
        return lastUsedPackage;
    }

    public void setFilter(String pkg) {
        TopAppProvider.setFilter(pkg);
    }

    public void recordUsage(long time, String pkg) {
        TopAppProvider.recordUsage(time, pkg);
    }
}
