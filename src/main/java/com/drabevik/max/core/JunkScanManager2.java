/*
 * Runs a junk scan in a bound service and relays its progress and outcome to registered observers,
 * each on its own Handler. The scanning flag lets one scan start at a time. notifyScanCompleted
 * and notifyError both clear it with compareAndSet, so only the first final result is delivered,
 * after which listeners are cleared and a cancel is sent to the service. Removing the last
 * observer cancels the scan, and cancelScan reports code 1 to any observers still registered.
 */
package com.drabevik.max.core;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.service.JunkService;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 垃圾扫描管理器类
 */
public class JunkScanManager2 {

    /**
     * Maps each observer to the Handler its callbacks are posted on; cancelAndClear empties it
     * after each final result.
     */
    public final Map<AppInfoManager.AppInfoObserver, Handler> listeners = new ConcurrentHashMap<>();
    /**
     * Set by startScan and cleared by the first final result; while false, progress notifications
     * are dropped.
     */
    public final AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Stub handed to the service, held in a field while the scan runs.
     */
    public JunkScanListener serviceListener;

    public void startScan(boolean includeSystemApps, HSAppFilter appFilter) {
        // A second call while a scan is running returns without binding, so its arguments are
        // ignored.
        if (!scanning.compareAndSet(false, true)) {
            return;
        }
        final ServiceBinder binder = new ServiceBinder();
        binder.bind(
                new Intent(HSApplication.getContext(), JunkService.class),
                new ServiceBinder.ServiceConnectionCallback() {
                    @Override
                    public void onServiceConnected(IBinder service) {
                        // A cancel or error that came in while the bind was pending leaves
                        // scanning false, so this connection is dropped without starting a scan.
                        if (!scanning.get()) {
                            binder.unbind();
                            return;
                        }
                        try {
                            serviceListener = new JunkScanListener.JunkScanListenerStub() {
                                @Override
                                public void onAppScanned(int index, int total, HSAppInfo appInfo) {
                                    notifyAppScanned(index, total, appInfo);
                                }

                                @Override
                                public void onFinished() {
                                    notifyFinished();
                                }

                                @Override
                                public void onError(final int errorCode, final String message) {
                                    notifyError(errorCode, message);
                                    binder.unbind();
                                }

                                @Override
                                public void onScanCompleted(List<HSAppInfo> result, long totalCleanableBytes) {
                                    notifyScanCompleted(result, totalCleanableBytes);
                                    binder.unbind();
                                }
                            };
                            JunkServiceInterface serviceInterface = JunkServiceInterface.JunkServiceStub.asInterface(service);
                            serviceInterface.startScan(includeSystemApps, appFilter, serviceListener);
                        } catch (Exception e) {
                            // Any exception here, including one from the remote call, is reported
                            // as code 4 and ends the scan.
                            notifyError(4, e.getMessage());
                            binder.unbind();
                        }
                    }

                    @Override
                    public void onServiceDisconnected() {
                        // Code 5 ends the scan only if it is still running; the compareAndSet in
                        // notifyError drops it otherwise.
                        notifyError(5, "Service Disconnected");
                        binder.unbind();
                    }
                }
        );
    }

    public void addListener(final AppInfoManager.AppInfoObserver appInfoObserver, Handler handler) {
        // Null observers are ignored because ConcurrentHashMap rejects null keys.
        if (appInfoObserver == null)
            return;
        handler = DeviceUtils.ensureHandler(handler);
        listeners.put(appInfoObserver, handler);
    }

    public void removeListener(final AppInfoManager.AppInfoObserver appInfoObserver) {
        if (appInfoObserver == null)
            return;
        listeners.remove(appInfoObserver);
        // With no observers left the scan is cancelled even if none is running, and the cancel
        // request is still sent to the service.
        if (listeners.isEmpty()) {
            cancelScan();
        }
    }

    public boolean isScanning() {
        return scanning.get();
    }

    public void cancelScan() {
        // notifyError ends a running scan and tells observers code 1, then calls cancelAndClear,
        // which re-enters cancelScan; the nested notifyError finds scanning false and posts
        // nothing, so the re-entry goes only one level deep.
        notifyError(1, "Canceled");
        // A separate connection carries the cancel call and is unbound once the call returns or
        // the service disconnects.
        final ServiceBinder binder = new ServiceBinder();
        binder.bind(new Intent(HSApplication.getContext(), JunkService.class), new ServiceBinder.ServiceConnectionCallback() {
            @Override
            public void onServiceConnected(IBinder service) {
                try {
                    JunkServiceInterface serviceInterface = JunkServiceInterface.JunkServiceStub.asInterface(service);
                    serviceInterface.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                binder.unbind();
            }

            @Override
            public void onServiceDisconnected() {
                binder.unbind();
            }
        });
    }

    public void cancelAndClear() {
        listeners.clear();
        cancelScan();
    }

    public final void notifyFinished() {
        if (scanning.get()) {
            for (final AppInfoManager.AppInfoObserver listenerReal : listeners.keySet()) {
                // Only observers that are AppInfoListener get progress and finish callbacks; plain
                // observers receive just the completed and error results.
                if (listenerReal == null || !(listenerReal instanceof AppInfoManager.AppInfoListener)) {
                    continue;
                }
                Handler handler = listeners.get(listenerReal);
                // A null handler means the observer was removed after the key set was read.
                if (handler == null) {
                    continue;
                }
                final AppInfoManager.AppInfoListener listener = (AppInfoManager.AppInfoListener) listenerReal;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished();
                    }
                });
            }
        }
    }

    public final void notifyAppScanned(final int index, final int total, final HSAppInfo appInfo) {
        if (scanning.get()) {
            for (final AppInfoManager.AppInfoObserver listenerReal : listeners.keySet()) {
                if (listenerReal == null || !(listenerReal instanceof AppInfoManager.AppInfoListener)) {
                    continue;
                }
                Handler handler = listeners.get(listenerReal);
                if (handler == null) {
                    continue;
                }
                final AppInfoManager.AppInfoListener listener = (AppInfoManager.AppInfoListener) listenerReal;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAppScanned(index, total, appInfo);
                    }
                });
            }
        }
    }

    public final void notifyScanCompleted(final List<HSAppInfo> result, final long totalCleanableBytes) {
        // The compareAndSet lets only the first of completion or error deliver, so observers never
        // receive both.
        if (scanning.compareAndSet(true, false)) {
            for (final AppInfoManager.AppInfoObserver listenerReal : listeners.keySet()) {
                Handler handler = listeners.get(listenerReal);
                if (handler == null) {
                    continue;
                }
                // Each runnable holds its own observer reference, so callbacks posted here still
                // run after cancelAndClear empties the map.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listenerReal != null) {
                            listenerReal.onScanCompleted(result, totalCleanableBytes);
                        }
                    }
                });
            }
            // Clears observers and sends a cancel; scanning is already false, so the nested
            // notifyError posts nothing.
            this.cancelAndClear();
        }
    }

    public final void notifyError(final int errorCode, final String message) {
        // An error after completion, or a second error, finds scanning false and is dropped.
        if (scanning.compareAndSet(true, false)) {
            for (final AppInfoManager.AppInfoObserver listenerReal : listeners.keySet()) {
                Handler handler = listeners.get(listenerReal);
                if (handler == null) {
                    continue;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listenerReal != null) {
                            listenerReal.onError(errorCode, message);
                        }
                    }
                });
            }
            this.cancelAndClear();
        }
    }
}
