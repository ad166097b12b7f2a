package com.drabevik.max.core;

import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.List;

/**
 * Connectivity step of the Wi-Fi speed test: Wi-Fi is connected and the host of the first
 * speed-test URL in the config (Application/Modules/WiFiSpeedTest) accepts a connection.
 */
public class WifiScanner {
    public interface Callback {
        void onResult(boolean connected);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private volatile boolean stopped;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean connected = NetworkUtils2.isWifiConnected(HSApplication.getContext()) && reachable();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped && callback != null) {
                            callback.onResult(connected);
                        }
                    }
                });
            }
        }, "WifiConnectivity").start();
    }

    private static boolean reachable() {
        List<String> urls = ConfigProvider.getList("Application", "Modules", "WiFiSpeedTest");
        if (urls == null || urls.isEmpty()) {
            return false;
        }
        try {
            URL url = new URL(urls.get(0));
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(url.getHost(), url.getPort() != -1 ? url.getPort() : url.getDefaultPort()), 3000);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }
}
