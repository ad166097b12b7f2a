/*
 * Final asynchronous callback for one cycle. It ignores the reported total and posts an
 * UpdateTabRunnable to the activity's handler, so the fragment and tab update run on that
 * handler's thread.
 */
package com.bridazo.test.module.datamonitor;

import com.drabevik.max.core.AppUsageMonitor3;

public class ReloadCallback implements AppUsageMonitor3.TotalUsageCallback {
    public final UsageCallback usageCallback;

    public ReloadCallback(UsageCallback usageCallback) {
        this.usageCallback = usageCallback;
    }

    @Override
    public void onTotalReceived(long totalUsage) {
        DataMonitorMainActivity.getHandler(usageCallback.refreshHandler.activity).post(new UpdateTabRunnable(this));
    }
}
