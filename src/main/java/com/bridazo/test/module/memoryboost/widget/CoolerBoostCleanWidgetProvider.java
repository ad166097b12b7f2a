/*
 * Drives a three-button widget whose cooler, boost and clean areas each open MainActivity with a
 * different EXTRA_KEY_FUNCTION_NAME_JUMP_TO value. updateWidgets builds one RemoteViews from the
 * layout, binds a PendingIntent to each button, and pushes the result to every instance of this
 * provider by component name. It runs on each update and when the first instance is added; adding
 * the first instance also logs an event and initializes WidgetStatistics, and removing the last
 * instance resets them.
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
import com.drabevik.max.core.WidgetStatistics;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;

public class CoolerBoostCleanWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        updateWidgets();
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        AnalyticsLogger.logEvent("Widget_OneTapBoost_Added_Success");
        WidgetStatistics.initialize();

        updateWidgets();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        WidgetStatistics.reset();
    }

    public final void updateWidgets() {
        // Any exception during building or pushing is swallowed, and the widget keeps its previous
        // views.
        try {
            // Uses the application context rather than the context passed to the callback.
            Context context = HSApplication.getContext();
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.one_tao_boost_widget_cooler_boost_clean);

            // The request codes 728, 727 and 726 keep the three PendingIntents distinct. Intents
            // that differ only in extras would otherwise match, and FLAG_UPDATE_CURRENT would
            // overwrite one button's extra with another's.
            PendingIntent coolerPendingIntent = createPendingIntent(context, "EXTRA_VALUE_CPU_FROM_WIDGET", 728);
            remoteViews.setOnClickPendingIntent(R.id.coolerView, coolerPendingIntent);
            PendingIntent boostPendingIntent = createPendingIntent(context, "EXTRA_VALUE_BOOST_FROM_WIDGET", 727);
            remoteViews.setOnClickPendingIntent(R.id.boostView, boostPendingIntent);
            PendingIntent cleanPendingIntent = createPendingIntent(context, "EXTRA_VALUE_CLEAN_FROM_WIDGET", 726);
            remoteViews.setOnClickPendingIntent(R.id.cleanView, cleanPendingIntent);

            ComponentName componentName = new ComponentName(context, CoolerBoostCleanWidgetProvider.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Updating by ComponentName replaces the views of every instance of this provider, so
            // the appWidgetIds passed to onUpdate are not needed.
            appWidgetManager.updateAppWidget(componentName, remoteViews);
        } catch (Exception e) {
        }
    }

    public final PendingIntent createPendingIntent(Context context, String value, int requestCode) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", value);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP together
        // with SINGLE_TOP delivers the intent to an existing MainActivity through onNewIntent
        // instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
