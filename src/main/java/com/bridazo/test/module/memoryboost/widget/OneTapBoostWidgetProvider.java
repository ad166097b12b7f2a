/*
 * Keeps the one-tap boost home-screen widget's tap action in step with remote configuration.
 * onEnabled and onUpdate both call updateWidget, which inflates the widget layout, picks one of
 * two PendingIntents for the boost view and pushes the views to every instance of this provider.
 * onEnabled also logs an analytics event and counts the addition, and onDisabled counts the
 * removal.
 */
package com.bridazo.test.module.memoryboost.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.WidgetStatistics;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;

public class OneTapBoostWidgetProvider extends AppWidgetProvider {

    /**
     * Request code 729 differs from the main-activity intent's 727, so the system keeps the two
     * PendingIntents apart. FLAG_UPDATE_CURRENT lets a repeat call replace the extras of an
     * existing one.
     */
    public final PendingIntent createBoostActivityIntent(Context context) {
        Intent onClickIntent = new Intent(context, BoostWidgetActivity.class);
        onClickIntent.putExtra("EXTRA_KEY_ANIM", true);
        return PendingIntent.getActivity(context, 729, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final PendingIntent createMainActivityIntent(Context context) {
        Intent onClickIntent = new Intent(context, MainActivity.class);
        onClickIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BOOST_FROM_WIDGET");
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already at the top instead of stacking a
        // new one. NEW_TASK is needed because the tap starts it from outside any activity.
        onClickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return PendingIntent.getActivity(context, 727, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        WidgetStatistics.onWidgetRemoved();
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AnalyticsLogger.logEvent("Widget_OneTapBoost_Added_Success");
        WidgetStatistics.onWidgetAdded();
        updateWidget();
    }

    public final void updateWidget() {
        // Any exception is dropped here, leaving the widget with whatever views it last had.
        try {
            Context context = HSApplication.getContext();
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.one_tap_boost_widget_single_boost);

            // The remote value arrives as a double and is truncated. Both 1.0 and 1.7 give 1 and
            // route taps to MainActivity, while the default 0.0, 2.0 or any other value routes
            // them to the boost activity.
            int clickFunc = (int) RemoteConfig.getDouble("topic-7wj1rsuwe", "widget_func", 0.0);
            remoteViews.setOnClickPendingIntent(R.id.boostView, clickFunc == 1 ? createMainActivityIntent(context) : createBoostActivityIntent(context));

            // Updating by ComponentName rewrites every placed instance of this widget at once, so
            // the ids passed to onUpdate are not used.
            ComponentName componentName = new ComponentName(context, OneTapBoostWidgetProvider.class);
            AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateWidget();
    }
}
