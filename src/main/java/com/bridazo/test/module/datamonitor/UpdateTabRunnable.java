/*
 * Last step for one cycle. It gives the query's sorted usage list, period and update time to the
 * fragment at monthIndex and renames that tab after the calendar month of startMillis. It then
 * queues the next older cycle with the same startTime and billingDay.
 */
package com.bridazo.test.module.datamonitor;

import com.bridazo.test.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class UpdateTabRunnable implements Runnable {
    public final ReloadCallback reloadCallback;

    public UpdateTabRunnable(ReloadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
    }

    @Override
    public void run() {
        final UsageCallback cb = reloadCallback.usageCallback;
        DataMonitorDataUsageFragment f = DataMonitorMainActivity.getFragments(cb.refreshHandler.activity).get(cb.usageQuery.monthIndex);
        f.setUsageData(cb.usageQuery.getUsageList(), cb.usageQuery.startMillis, cb.usageQuery.endMillis, cb.usageQuery.updateTime);

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(cb.usageQuery.startMillis);
        DataMonitorMainActivity.updateTabTitle(cb.refreshHandler.activity, cb.usageQuery.monthIndex, cb.refreshHandler.activity.getResources().getStringArray(R.array.data_monitor_month)[calendar.get(Calendar.MONTH)]);

        // Index 0 queues 1, index 1 queues 2, and index 2 stops, so one refresh fills exactly the
        // three fragments in order.
        if (cb.usageQuery.monthIndex < 2) {
            cb.refreshHandler.obtainMessage(RefreshHandler.MESSAGE_FETCH_DATA,
                    new DataMonitorMainActivity.UsageQuery(cb.usageQuery.startTime, cb.usageQuery.monthIndex + 1, cb.usageQuery.billingDay))
                    .sendToTarget();
        }
    }
}
