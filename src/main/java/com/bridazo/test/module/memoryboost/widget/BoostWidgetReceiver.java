/*
 * Handles the broadcast that ends the widget-adding flow. It logs success for
 * ACTION_CREATE_BOOST_WIDGET and then, for any action, unregisters the receiver stored in
 * ReceiverHolder from the application context and clears that slot.
 */
package com.bridazo.test.module.memoryboost.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.ReceiverHolder;

public class BoostWidgetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Only the success event depends on the action; the unregister step below runs for every
        // intent that is not null.
        if ("ACTION_CREATE_BOOST_WIDGET".equals(action)) {
            Analytics.logTopicEvent("topic-7wj1rsuwe","widget_dialog_succ");
        }

        // Any Throwable is swallowed, for example IllegalArgumentException when the receiver is no
        // longer registered. In that case the field is not cleared.
        try {
            if (ReceiverHolder.receiver != null) {
                HSApplication.getContext().unregisterReceiver(ReceiverHolder.receiver);
                ReceiverHolder.receiver = null;
            }
        } catch (Throwable ignored) {
        }
    }
}
