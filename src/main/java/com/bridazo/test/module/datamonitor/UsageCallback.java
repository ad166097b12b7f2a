/*
 * Handles one cycle's per-app mobile usage. Foreground entries are kept as rows, and background
 * entries are summed into the query's totalUsage, which is then added as one row. The list is
 * sorted by bytes, largest first, and zero-byte rows are trimmed from the end. A total-usage query
 * whose ReloadCallback leads on to UpdateTabRunnable is then started.
 */
package com.bridazo.test.module.datamonitor;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.drabevik.max.core.AppUsageMonitor3;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UsageCallback implements AppUsageMonitor3.MobileUsageCallback {
    public final RefreshHandler refreshHandler;
    public final DataMonitorMainActivity.UsageQuery usageQuery;

    public UsageCallback(RefreshHandler refreshHandler, DataMonitorMainActivity.UsageQuery usageQuery) {
        this.refreshHandler = refreshHandler;
        this.usageQuery = usageQuery;
    }

    @Override
    public void onMobileUsageReceived(List<HSAppMobileUsageInfo> received, long endTime) {
        for (HSAppMobileUsageInfo info : received) {
            // Background entries become a single combined row instead of separate rows.
            if (!info.getBackground()) {
                usageQuery.getUsageList().add(info);
            } else {
                usageQuery.getTotalUsage().setUsageBytes(
                        usageQuery.getTotalUsage().getUsageBytes() + info.getUsageBytes());
            }
        }
        String log = "onSucceeded(): list.size() = " + usageQuery.getUsageList().size();
        // Recorded for the fragment as the time the data covers up to.
        usageQuery.updateTime = endTime;
        usageQuery.getUsageList().add(usageQuery.getTotalUsage());
        Collections.sort(usageQuery.getUsageList(), new Comparator<HSAppMobileUsageInfo>() {
            @Override
            public int compare(HSAppMobileUsageInfo o1, HSAppMobileUsageInfo o2) {
                // Negating the comparison sorts descending. For example, 100, 500 and 300 bytes
                // become 500, 300, 100.
                return -Long.valueOf(o1.getUsageBytes()).compareTo(o2.getUsageBytes());
            }
        });

        // After the descending sort every zero-byte row sits at the tail, so trimming from the end
        // removes them all. For example, [500, 0, 0] becomes [500], and a list of only zeros ends
        // empty.
        while (!usageQuery.getUsageList().isEmpty()
                && usageQuery.getUsageList().get(usageQuery.getUsageList().size() - 1).getUsageBytes() == 0) {
            usageQuery.getUsageList().remove(usageQuery.getUsageList().get(usageQuery.getUsageList().size() - 1));
        }
        AppUsageMonitor3.getInstance().queryMobileUsageTotalAsync(usageQuery.startMillis, usageQuery.endMillis, new ReloadCallback(this));
    }

    @Override
    public void onError(int errorCode, String message) {
        String log = "onFailed: " + message;
    }
}
