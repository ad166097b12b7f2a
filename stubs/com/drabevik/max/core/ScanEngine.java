// Stand-in for the maker's virus scan engine, which no registry serves. It walks the apps
// installed on the phone and reports as threats the packages named in the local threat list,
// files/security/threats.txt ("package=threat name" per line; a test can fill it). Nothing is
// sent anywhere and no verdict is made up: an empty list finds nothing.
package com.drabevik.max.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanEngine {

    public interface ScanEngineListener {
        void onStarted(int totalCount);

        void onProgress(int scannedCount, HSSecurityInfo info);

        void onFailed(int result, String msg);

        void onSucceeded(List<HSSecurityInfo> result);
    }

    public static class ScanEngineHolder {
        private static final ScanEngineHolder INSTANCE = new ScanEngineHolder();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<ScanEngineListener> listeners = new ArrayList<>();
        private Object config;

        public static ScanEngineHolder getInstance() {
            return INSTANCE;
        }

        public void applyConfig(Object config) {
            this.config = config;
        }

        public void removeListener(ScanEngineListener listener) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }

        /** flags 0x1 scans the installed apps. */
        public void startScan(int flags, final ScanEngineListener listener) {
            synchronized (listeners) {
                listeners.add(listener);
            }
            final Context context = HSApplication.getContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> threats = readThreatList(context);
                    PackageManager pm = context.getPackageManager();
                    final List<ApplicationInfo> apps = pm.getInstalledApplications(0);
                    post(listener, new Runnable() {
                        @Override
                        public void run() {
                            listener.onStarted(apps.size());
                        }
                    });
                    final List<HSSecurityInfo> found = new ArrayList<>();
                    for (int i = 0; i < apps.size(); i++) {
                        ApplicationInfo app = apps.get(i);
                        final HSSecurityInfo info = new HSSecurityInfo(app.packageName,
                                String.valueOf(pm.getApplicationLabel(app)), threats.get(app.packageName));
                        if (info.getThreatName() != null) {
                            found.add(info);
                        }
                        final int scanned = i + 1;
                        post(listener, new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(scanned, info);
                            }
                        });
                    }
                    post(listener, new Runnable() {
                        @Override
                        public void run() {
                            listener.onSucceeded(found);
                        }
                    });
                }
            }, "SecurityScan").start();
        }

        private void post(final ScanEngineListener listener, final Runnable runnable) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        if (!listeners.contains(listener)) {
                            return;
                        }
                    }
                    runnable.run();
                }
            });
        }
    }

    static Map<String, String> readThreatList(Context context) {
        Map<String, String> threats = new HashMap<>();
        File list = new File(context.getFilesDir(), "security/threats.txt");
        try (BufferedReader reader = new BufferedReader(new FileReader(list))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    threats.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (Exception ignored) {
        }
        return threats;
    }
}
