/*
 * Keeps the one-tap boost widget up to date by calling BoostStateManager.refreshWidgets on every
 * update broadcast, on device unlock, and when the first instance is added. Adding the first
 * instance also logs an event and initializes WidgetStatistics; removing the last instance resets
 * them.
 */
package com.bridazo.test.module.memoryboost.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.BoostStateManager;
import com.drabevik.max.core.WidgetStatistics;

public class BoostWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        BoostStateManager.getInstance().refreshWidgets();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget actions to onUpdate, onEnabled, onDisabled and the
        // other callbacks. The check below handles one additional action.
        super.onReceive(context, intent);

        // TextUtils.equals tolerates a null action and treats it as no match.
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
            BoostStateManager.getInstance().refreshWidgets();
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AnalyticsLogger.logEvent("Widget_OneTapBoost_Added_Success");
        BoostStateManager.getInstance().refreshWidgets();
        WidgetStatistics.initialize();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        WidgetStatistics.reset();
    }

}
