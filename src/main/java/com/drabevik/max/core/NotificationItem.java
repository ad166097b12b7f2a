package com.drabevik.max.core;

import android.content.Context;
import android.widget.RemoteViews;

/**
 * One button of the notification toggle bar: its place (higher priority first) and its view.
 */
public interface NotificationItem {

    int getPriority();

    RemoteViews buildRemoteViews(Context context);

    void release();
}
