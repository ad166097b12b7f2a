package com.drabevik.max.core;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.HandlerThread;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app usage provider's mobile query: each app's mobile data in a period, as rows of package,
 * bytes, background. The selection is "startMillis,endMillis"; without it the last 30 days.
 */
public class AppMobileUsageQuery {

    public static final String[] COLUMNS = {"packageName", "mobileBytes", "background"};
    public static final long DEFAULT_PERIOD_MILLIS = 30L * 24 * 60 * 60 * 1000;
    private static final long TIMEOUT_SECONDS = 30;

    public static Cursor query(String selection) {
        long end = System.currentTimeMillis();
        long start = end - DEFAULT_PERIOD_MILLIS;
        if (selection != null && selection.contains(",")) {
            try {
                String[] parts = selection.split(",", -1);
                long from = Long.parseLong(parts[0].trim());
                long to = Long.parseLong(parts[1].trim());
                start = from;
                end = to;
            } catch (NumberFormatException e) {
                // Not a period: the default one is used.
            }
        }
        final MatrixCursor cursor = new MatrixCursor(COLUMNS);
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<List<HSAppMobileUsageInfo>> received = new AtomicReference<List<HSAppMobileUsageInfo>>();
        HandlerThread thread = new HandlerThread("AppMobileUsageQuery");
        thread.start();
        AppUsageMonitor3.getInstance().queryMobileUsage(start, end, new AppUsageMonitor3.MobileUsageCallback() {
            @Override
            public void onMobileUsageReceived(List<HSAppMobileUsageInfo> list, long totalBytes) {
                received.set(list);
                done.countDown();
            }

            @Override
            public void onError(int errorCode, String message) {
                done.countDown();
            }
        }, new Handler(thread.getLooper()));
        boolean finished = false;
        try {
            finished = done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread.quitSafely();
        List<HSAppMobileUsageInfo> rows = finished ? received.get() : null;
        if (rows != null) {
            for (HSAppMobileUsageInfo info : rows) {
                cursor.addRow(new Object[]{info.getPackageName(), info.mobileBytes, info.getBackground() ? 1 : 0});
            }
        }
        return cursor;
    }
}
