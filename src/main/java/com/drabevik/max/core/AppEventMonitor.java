package com.drabevik.max.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners when an app is installed or removed (package broadcasts). */
public class AppEventMonitor {

    public interface AppEventListener {
        void onAppInstalled(String packageName);

        void onAppRemoved(String packageName);
    }

    public static class Holder {
        private static final AppEventMonitor INSTANCE = new AppEventMonitor();

        public static AppEventMonitor getInstance() {
            return INSTANCE;
        }
    }

    private final List<AppEventListener> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;

    public synchronized void addListener(AppEventListener listener) {
        listeners.add(listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Uri data = intent.getData();
                    String pkg = data == null ? null : data.getSchemeSpecificPart();
                    if (pkg == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        return;
                    }
                    for (AppEventListener l : listeners) {
                        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                            l.onAppInstalled(pkg);
                        } else {
                            l.onAppRemoved(pkg);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            AppContext.getContext().registerReceiver(receiver, filter);
        }
    }

    public synchronized void removeListener(AppEventListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            AppContext.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
