/*
 * Accessibility service that keeps a static table of listeners, each paired with a Handler, and
 * fans out events, a created notice and state changes to them. Callers register to get an id,
 * which they later pass to unregisterListener. Each dispatch method walks the table under the
 * class lock and posts a Runnable to each listener's handler, so listener code runs on that
 * handler's thread and its exceptions are caught there. ServiceHolder keeps the live service
 * instance, which is set on create and on each event and cleared on destroy or interrupt.
 * Broadcasts limited to this package announce availability.
 */
package com.tormerio.devicemonitor.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Handler;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityEvent;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AccessibilityEventListener;
import com.drabevik.max.core.BuildUtils;
import com.drabevik.max.core.HandlerHolder;

/**
 * Accessibility service that forwards its events to the registered listeners.
 */
public class HSAccessibilityService extends AccessibilityService {

    /**
     * Holds the last id handed out; it is changed only inside registerListener under the class
     * lock.
     */
    public static volatile int nextRequestId = 0;
    /**
     * Keys are request ids; SparseArray keeps them sorted, and the dispatch loops read it by
     * index.
     */
    public final static SparseArray<HandlerHolder<AccessibilityEventListener>>
            listeners = new SparseArray<>();

    /**
     * Every posted Runnable shares the same event object, and the listeners run later on their
     * handlers, not before this returns.
     */
    public static synchronized void dispatchEvent(final AccessibilityEvent ev) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            int key = listeners.keyAt(i);
            final HandlerHolder<AccessibilityEventListener> holder = listeners.get(key);
            if (holder == null) {
                continue;
            }
            // Posting rather than calling directly keeps listener work off the service thread and
            // outside this lock.
            holder.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        holder.data.onAccessibilityEvent(ev);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static synchronized void notifyCreated() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            int key = listeners.keyAt(i);
            final HandlerHolder<AccessibilityEventListener> holder = listeners.get(key);
            if (holder == null) {
                continue;
            }
            holder.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        holder.data.onServiceCreated();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * state and message are final so the posted Runnable can capture them; onDestroy sends state
     * 2.
     */
    public static synchronized void dispatchStateChange(final int state, final String message) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            int key = listeners.keyAt(i);
            final HandlerHolder<AccessibilityEventListener> holder = listeners.get(key);
            if (holder == null) {
                continue;
            }
            holder.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        holder.data.onStateChanged(state, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Passes a null handler, and HandlerHolder decides what a null handler means.
     */
    public static int registerListenerDefault(AccessibilityEventListener listener) {
        return registerListener(listener, null);
    }

    public static synchronized int registerListener(AccessibilityEventListener listener, Handler handler) {
        // Ids run 1 to 10000 and then restart at 0, so the id after 10000 is 0, then 1; put
        // replaces any listener still stored under a reused id.
        nextRequestId++;
        if (nextRequestId > 10000) {
            nextRequestId = 0;
        }
        HandlerHolder<AccessibilityEventListener> handlerHolder = new HandlerHolder<>(listener, handler);
        listeners.put(nextRequestId, handlerHolder);
        return nextRequestId;
    }

    /**
     * Removing an id that is not present does nothing.
     */
    public static synchronized void unregisterListener(int requestId) {
        listeners.remove(requestId);
    }

    /**
     * True from a service create or event until the next destroy or interrupt in this process.
     */
    public static boolean isServiceAvailable() {
        return ServiceHolder.getInstance() != null;
    }

    public static HSAccessibilityService getInstance() {
        return ServiceHolder.getInstance();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Set again on every event, so an instance cleared by onInterrupt is restored once events
        // arrive.
        ServiceHolder.setInstance(this);
        try {
            // obtain makes a copy because the system may recycle the original after this method
            // returns, while listeners read it later on their handlers.
            dispatchEvent(AccessibilityEvent.obtain(event));
        } catch (Exception e) {
            String errMessage = "err:" + e.getMessage();
            // Debug builds rethrow so dispatch failures surface; release builds swallow them.
            if (BuildUtils.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceHolder.setInstance(this);
        // Listeners hear about creation before the availability broadcast goes out.
        notifyCreated();
        try {
            Intent sessionStartedIntent = new Intent("com.tormerio.device.accessibility.service.ACCESSIBILITY_SERVICE_AVAILABLE");
            // setPackage limits delivery to receivers in this app's own package.
            sessionStartedIntent.setPackage(HSApplication.getContext().getPackageName());
            HSApplication.getContext().sendBroadcast(sessionStartedIntent);
        } catch (Exception e) {
            if (BuildUtils.isDebug()) {
                throw e;
            }
        }
        String process = HSApplication.getProcessName();
        String message = "HSAccessibilityService onCreate," + process;
    }

    @Override
    public void onDestroy() {
        // Cleared before listeners are notified, so isServiceAvailable already reports false when
        // they handle state 2.
        ServiceHolder.setInstance(null);
        String process = HSApplication.getProcessName();
        String message = "HSAccessibilityService onDestroy:" + process;
        dispatchStateChange(2, " AccessibilityService onDestroy ");
        Intent sessionStartedIntent = new Intent("com.tormerio.device.accessibility.service.ACCESSIBILITY_SERVICE_UNAVAILABLE");
        sessionStartedIntent.setPackage(HSApplication.getContext().getPackageName());
        HSApplication.getContext().sendBroadcast(sessionStartedIntent);
    }

    @Override
    public void onInterrupt() {
        ServiceHolder.setInstance(null);
        String process = HSApplication.getProcessName();
        String message = "HSAccessibilityService onInterrupt:" + process;
    }

    @Override
    public void onServiceConnected() {
        String process = HSApplication.getProcessName();
        String message = "HSAccessibilityService onServiceConnected:" + process;
    }

    public static class ServiceHolder {
        /**
         * volatile so that a write from the service thread is seen by callers on other threads.
         */
        public static volatile HSAccessibilityService instance = null;

        /**
         * Returns its argument so the call can be chained.
         */
        public static HSAccessibilityService setInstance(HSAccessibilityService instance) {
            ServiceHolder.instance = instance;
            return instance;
        }

        public static HSAccessibilityService getInstance() {
            return instance;
        }
    }
}
