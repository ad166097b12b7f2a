package com.drabevik.max.core;

import android.os.Handler;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;
import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.tormerio.device.monitor.usage.HSAppUsageInfoManager;

import java.util.List;

/**
 * The name the app's screens call the framework's app usage manager by: each member hands on to
 * {@link HSAppUsageInfoManager}, and each callback is that manager's callback under the screens' names.
 */
public class AppUsageMonitor3 {

    public interface AppUsageCallback extends HSAppUsageInfoManager.AppUsageCallback {
        void onAppUsageReceived(List<HSAppUsageInfo> list);

        @Override
        default void onAppUsage(List<HSAppUsageInfo> result) {
            onAppUsageReceived(result);
        }
    }

    public interface MobileUsageCallback extends HSAppUsageInfoManager.MobileUsageCallback {
        void onMobileUsageReceived(List<HSAppMobileUsageInfo> list, long totalBytes);

        @Override
        default void onMobileUsage(List<HSAppMobileUsageInfo> result, long totalMobileUsage) {
            onMobileUsageReceived(result, totalMobileUsage);
        }
    }

    public interface TotalUsageCallback extends HSAppUsageInfoManager.TotalUsageCallback {
        void onTotalReceived(long totalBytes);

        @Override
        default void onTotalUsage(long usage) {
            onTotalReceived(usage);
        }
    }

    private static final AppUsageMonitor3 INSTANCE = new AppUsageMonitor3();

    public static AppUsageMonitor3 getInstance() {
        return INSTANCE;
    }

    public void setAppFilter(HSAppFilter filter) {
        HSAppUsageInfoManager.getInstance().setFilter(filter);
    }

    public void startAppMonitor(AppUsageCallback callback) {
        HSAppUsageInfoManager.getInstance().startAppUsageMonitor(callback);
    }

    public void stopAppMonitor() {
        HSAppUsageInfoManager.getInstance().stopAppUsageMonitor();
    }

    public void startMobileMonitor() {
        HSAppUsageInfoManager.getInstance().startMobileMonitor();
    }

    public void setMobileThreshold(int startDateInMonth, long thresholdBytes) {
        HSAppUsageInfoManager.getInstance().startMobileThreshold(startDateInMonth, thresholdBytes);
    }

    public void queryMobileUsage(long startTime, long endTime, MobileUsageCallback callback, Handler handler) {
        HSAppUsageInfoManager.getInstance().queryMobileUsage(startTime, endTime, callback, handler);
    }

    public void queryMobileUsageTotalAsync(long startTime, long endTime, TotalUsageCallback callback) {
        HSAppUsageInfoManager.getInstance().getMobileUsageTotalAsync(startTime, endTime, callback);
    }
}
