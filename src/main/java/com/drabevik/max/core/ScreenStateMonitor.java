package com.drabevik.max.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.tormerio.app.framework.HSApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the screen turns on or off (ACTION_SCREEN_ON / ACTION_SCREEN_OFF).
 * The receiver is registered while at least one listener is added.
 */
public final class ScreenStateMonitor {
    public interface ScreenStateListener {
        void onScreenStateChanged(boolean screenOn);
    }

    private static final ScreenStateMonitor INSTANCE = new ScreenStateMonitor();

    private final List<ScreenStateListener> listeners = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatch(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
        }
    };
    private boolean registered;

    public static ScreenStateMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(ScreenStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            HSApplication.getContext().registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public void removeListener(ScreenStateListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && registered) {
            HSApplication.getContext().unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * Sends the present screen state to every listener.
     */
    public void notifyCurrent() {
        PowerManager powerManager = (PowerManager) HSApplication.getContext().getSystemService(Context.POWER_SERVICE);
        dispatch(powerManager == null || powerManager.isInteractive());
    }

    private void dispatch(boolean screenOn) {
        for (ScreenStateListener listener : listeners) {
            listener.onScreenStateChanged(screenOn);
        }
    }
}
