package com.drabevik.max.core;

import android.os.Handler;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.List;

/**
 * Latency step of the Wi-Fi safety check: the time to open a TCP connection to the host of the
 * first speed-test URL in the config. Reports -1 when there is no host or it cannot be reached.
 */
public class LatencyTester {
    public interface Listener {
        void onLatencyMeasured(long latency);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;

    public void start(final Listener listener) {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long latency = measure();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped) {
                            listener.onLatencyMeasured(latency);
                        }
                    }
                });
            }
        }, "WifiLatencyTest").start();
    }

    private long measure() {
        List<String> urls = ConfigProvider.getList("Application", "Modules", "WiFiSpeedTest");
        if (urls == null || urls.isEmpty()) {
            return -1;
        }
        try {
            URL url = new URL(urls.get(0));
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(url.getHost(), port), 3000);
            }
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return -1;
        }
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }
}
