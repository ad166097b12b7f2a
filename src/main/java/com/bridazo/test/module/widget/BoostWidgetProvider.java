/*
 * Keeps the boost widget in step with stored state. Enabling or disabling the widget sets a flag
 * in BoostState. On enable, on every update and on each ACTION_USER_PRESENT broadcast, the
 * provider asks BoostPrefs to refresh the widget with the state BoostPrefs holds.
 */
package com.bridazo.test.module.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drabevik.max.cn.AnalyticsLogger;
import com.drabevik.max.cn.BoostPrefs;
import com.drabevik.max.cn.BoostState;

public class BoostWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        BoostState.setWidgetEnabled(false);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AnalyticsLogger.logEvent("Widget_OneTapBoost_Added_Success");
        BoostState.setWidgetEnabled(true);

        BoostPrefs.getInstance().refreshWidget(BoostPrefs.getInstance().getWidgetState());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The base onReceive has already dispatched the standard widget actions to onUpdate,
        // onEnabled and onDisabled. Only user-present is handled in addition here.
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
            BoostPrefs.getInstance().refreshWidget(BoostPrefs.getInstance().getWidgetState());
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        BoostPrefs.getInstance().refreshWidget(BoostPrefs.getInstance().getWidgetState());
    }
}
