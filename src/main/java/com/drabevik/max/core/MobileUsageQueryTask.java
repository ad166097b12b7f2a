package com.drabevik.max.core;

import android.os.Handler;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.tormerio.device.monitor.usage.HSAppUsageInfoManager;

import java.util.ArrayList;
import java.util.List;

/** One query of the apps' mobile data ({@link AppUsageMonitor3}) for HSAppUsageInfoManager's callback. */
public class MobileUsageQueryTask {

    private HSAppUsageInfoManager.MobileUsageCallback callback;
    private Handler handler;

    public void setCallback(HSAppUsageInfoManager.MobileUsageCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    /** The mobile data of the named apps (all apps when null) in the period. */
    public void query(final List<String> packageNames, long startTime, long endTime, boolean isMobileOnly) {
        AppUsageMonitor3.getInstance().queryMobileUsage(startTime, endTime, new AppUsageMonitor3.MobileUsageCallback() {
            @Override
            public void onMobileUsageReceived(List<HSAppMobileUsageInfo> list, long totalBytes) {
                List<HSAppMobileUsageInfo> result = new ArrayList<>();
                long total = 0;
                for (HSAppMobileUsageInfo info : list) {
                    if (packageNames == null || packageNames.contains(info.getPackageName())) {
                        result.add(info);
                        total += info.mobileBytes;
                    }
                }
                if (callback != null) {
                    callback.onMobileUsage(result, total);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.onError(errorCode, message);
                }
            }
        }, handler);
    }
}
