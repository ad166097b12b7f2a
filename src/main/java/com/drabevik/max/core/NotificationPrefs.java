package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/** When each reminder popup was last closed, keyed by the reminder's name. */
public class NotificationPrefs {

    public static void setPopupLastClosedTime(String name, long time) {
        HSApplication.getContext().getSharedPreferences("optimizer_smart_popup", Context.MODE_PRIVATE).edit()
                .putLong("PREF_KEY_POPUP_LAST_CLOSED_TIME_" + name, time).apply();
    }
}
