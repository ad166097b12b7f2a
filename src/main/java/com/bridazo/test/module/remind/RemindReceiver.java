/*
 * Handles the reminder alarm broadcast: it logs receipt, delegates to RemindManager's alarm
 * handling and then flushes pending analytics events.
 */
package com.bridazo.test.module.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabevik.max.core.AdLogger;
import com.drabevik.max.core.RemindManager;
import com.drabevik.max.core.AnalyticsTracker;

public class RemindReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AdLogger.log("RemindReceiver", "RemindReceiver onReceive");

        RemindManager.getInstance().handleRemindAlarm();

        // Flushed last so that events recorded during the alarm handling are included.
        AnalyticsTracker.flush();
    }

}
