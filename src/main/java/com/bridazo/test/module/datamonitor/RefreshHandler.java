/*
 * Turns each MESSAGE_FETCH_DATA message, whose obj is a UsageQuery, into an
 * AppUsageMonitor3.queryMobileUsage call over that query's startMillis to endMillis. The result
 * goes to a UsageCallback bound to this handler and that query. Messages with any other what value
 * are ignored.
 */
package com.bridazo.test.module.datamonitor;

import android.os.Handler;
import android.os.Message;

import com.drabevik.max.core.AppUsageMonitor3;

public class RefreshHandler extends Handler {
    public final DataMonitorMainActivity activity;
    /**
     * refreshData checks for this code to avoid queuing a second chain, and UpdateTabRunnable
     * sends it to fetch the next cycle.
     */
    static final int MESSAGE_FETCH_DATA = 2;

    public RefreshHandler(DataMonitorMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        String log = "handleMessage msg.what = " + msg.what;

        // The cast runs before the switch, so every message sent here must carry a UsageQuery or
        // null as obj.
        final DataMonitorMainActivity.UsageQuery usageQuery = (DataMonitorMainActivity.UsageQuery) msg.obj;
        switch (msg.what) {
            case MESSAGE_FETCH_DATA:
                AppUsageMonitor3.getInstance().queryMobileUsage(usageQuery.startMillis, usageQuery.endMillis,
                        new UsageCallback(this, usageQuery), this);
                break;
            default:
                break;
        }
    }
}
