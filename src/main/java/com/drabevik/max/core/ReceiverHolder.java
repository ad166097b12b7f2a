package com.drabevik.max.core;

import android.content.BroadcastReceiver;

/** The receiver the boost widget registered at run time, until the widget's receiver drops it. */
public class ReceiverHolder {
    public static BroadcastReceiver receiver;
}
