package com.drabevik.max.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners when the screen goes off and when the user unlocks the phone. */
public class SystemEventMonitor {

    public interface SystemEventListener {
        void onScreenOff();

        void onUserPresent();
    }

    public static class Holder {
        private static final SystemEventMonitor INSTANCE = new SystemEventMonitor();

        public static SystemEventMonitor getInstance() {
            return INSTANCE;
        }
    }

    private final List<SystemEventListener> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;

    public synchronized void addListener(SystemEventListener listener) {
        listeners.add(listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    for (SystemEventListener l : listeners) {
                        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                            l.onScreenOff();
                        } else {
                            l.onUserPresent();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            AppContext.getContext().registerReceiver(receiver, filter);
        }
    }

    public synchronized void removeListener(SystemEventListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            AppContext.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
