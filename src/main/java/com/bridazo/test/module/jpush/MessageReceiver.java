/*
 * Receives JPush notification callbacks and counts them in analytics: every override first lets
 * JPushMessageReceiver do its default handling, then logs one fixed event name for arrival,
 * dismissal, opening, or a notification that was not shown. Nothing is read from the context or
 * the message, so the events carry no per-message detail.
 */
package com.bridazo.test.module.jpush;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.drabevik.max.core.AnalyticsLogger;

public class MessageReceiver extends JPushMessageReceiver {
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);

        AnalyticsLogger.logEvent("JPush_Message_Arrived");
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageDismiss(context, notificationMessage);

        AnalyticsLogger.logEvent("JPush_Message_Dismiss");
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);

        AnalyticsLogger.logEvent("JPush_Message_Opened");
    }

    @Override
    public void onNotifyMessageUnShow(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageUnShow(context, notificationMessage);

        AnalyticsLogger.logEvent("JPush_Message_UnShow");
    }
}
