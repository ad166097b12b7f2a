package com.drabevik.max.core;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Download speed test of the Wi-Fi safety check: downloads the files listed in the config
 * (Application/Modules/WiFiSpeedTest) one after another and reports the bytes per second of each
 * half-second sample; {@link #getResult()} is the mean of the samples.
 */
public class SpeedTester {
    private static final long SAMPLE_MS = 500;

    public interface Callback {
        void onSpeedUpdate(long speed);
    }

    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private Thread thread;
    private long totalSpeed;
    private int samples;

    public SpeedTester(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        final List<String> urls = ConfigProvider.getList("Application", "Modules", "WiFiSpeedTest");
        if (urls == null || urls.isEmpty()) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[16 * 1024];
                long sampleStart = System.currentTimeMillis();
                long sampleBytes = 0;
                for (int i = 0; running; i = (i + 1) % urls.size()) {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(urls.get(i)).openConnection();
                        connection.setConnectTimeout(3000);
                        connection.setReadTimeout(3000);
                        connection.setUseCaches(false);
                        InputStream in = connection.getInputStream();
                        int read;
                        while (running && (read = in.read(buffer)) != -1) {
                            sampleBytes += read;
                            long now = System.currentTimeMillis();
                            if (now - sampleStart >= SAMPLE_MS) {
                                addSample(sampleBytes * 1000 / (now - sampleStart));
                                sampleBytes = 0;
                                sampleStart = now;
                            }
                        }
                        in.close();
                    } catch (Exception e) {
                        if (urls.size() == 1) {
                            break;
                        }
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
                long now = System.currentTimeMillis();
                if (sampleBytes > 0 && now > sampleStart) {
                    addSample(sampleBytes * 1000 / (now - sampleStart));
                }
            }
        }, "WifiSpeedTest");
        thread.start();
    }

    private void addSample(final long speed) {
        synchronized (this) {
            totalSpeed += speed;
            samples++;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    callback.onSpeedUpdate(speed);
                }
            }
        });
    }

    public synchronized long getResult() {
        return samples == 0 ? 0 : totalSpeed / samples;
    }

    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }
}
