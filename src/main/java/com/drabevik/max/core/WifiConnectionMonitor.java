package com.drabevik.max.core;

import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;

/** Tells its listener, on the main thread, whether Wi-Fi is connected when started. */
public class WifiConnectionMonitor {
    public interface Listener {
        void onConnectionChecked(boolean connected);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnectionChecked(NetworkUtils2.isWifiConnected(HSApplication.getContext()));
                }
            }
        });
    }

    public void stop() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
