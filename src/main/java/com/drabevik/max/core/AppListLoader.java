package com.drabevik.max.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user apps that may use the network (they hold INTERNET), each with its current traffic rate
 * (bytes per second over one second, from TrafficStats), and the rates' total.
 */
public class AppListLoader {
    private static final AppListLoader INSTANCE = new AppListLoader();
    private static final long SAMPLE_MS = 1000;

    public interface Listener {
        void onLoaded(List<AppItem> list, long totalSpeed);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public static AppListLoader getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        final Context context = HSApplication.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = context.getPackageManager();
                List<AppItem> items = new ArrayList<>();
                List<Long> before = new ArrayList<>();
                for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
                    ApplicationInfo app = info.applicationInfo;
                    if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                            || info.packageName.equals(context.getPackageName()) || !usesNetwork(info)) {
                        continue;
                    }
                    AppItem item = new AppItem();
                    HSAppInfo appInfo = new HSAppInfo(info.packageName);
                    appInfo.uid = app.uid;
                    item.setAppInfo(appInfo);
                    items.add(item);
                    before.add(bytes(app.uid));
                }
                try {
                    Thread.sleep(SAMPLE_MS);
                } catch (InterruptedException ignored) {
                }
                long total = 0;
                for (int i = 0; i < items.size(); i++) {
                    long speed = Math.max(0, bytes(items.get(i).getAppInfo().uid) - before.get(i)) * 1000 / SAMPLE_MS;
                    items.get(i).setSpeed(speed);
                    total += speed;
                }
                final long totalSpeed = total;
                final List<AppItem> result = items;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoaded(result, totalSpeed);
                        }
                    }
                });
            }
        }, "AppListLoader").start();
    }

    private static boolean usesNetwork(PackageInfo info) {
        if (info.requestedPermissions == null) {
            return false;
        }
        for (String permission : info.requestedPermissions) {
            if (Manifest.permission.INTERNET.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    private static long bytes(int uid) {
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        return Math.max(0, rx) + Math.max(0, tx);
    }
}
