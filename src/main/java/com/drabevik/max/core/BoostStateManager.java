package com.drabevik.max.core;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.widget.BoostWidgetActivity;
import com.bridazo.test.module.memoryboost.widget.BoostWidgetProvider;
import com.tormerio.app.framework.HSApplication;

/**
 * The boost widget's state: the memory percent it shows after a boost and when that boost ran,
 * and the redraw of the widgets on the home screen.
 */
public class BoostStateManager {

    private static final String PREFS_NAME = "optimizer_boost_widget";
    private static final String PREF_KEY_LAST_BOOST_PERCENT = "PREF_KEY_LAST_BOOST_PERCENT";
    private static final String PREF_KEY_LAST_BOOST_TIME = "PREF_KEY_LAST_BOOST_TIME";

    /** A boost counts as recent for the memory module's clean expire time, 120 s. */
    private static final long RECENT_BOOST_INTERVAL = 120 * 1000L;

    private static final BoostStateManager INSTANCE = new BoostStateManager();

    public static BoostStateManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The memory percent shown: the one stored by the last boost, else the percent in use now. */
    public int getLastBoostPercent() {
        return prefs().getInt(PREF_KEY_LAST_BOOST_PERCENT, getPreviousState());
    }

    public void setLastBoostPercent(int percent) {
        prefs().edit().putInt(PREF_KEY_LAST_BOOST_PERCENT, percent).apply();
        refreshWidgets();
    }

    public void setLastBoostTime(long time) {
        prefs().edit().putLong(PREF_KEY_LAST_BOOST_TIME, time).apply();
    }

    public boolean isBoostedRecently() {
        return System.currentTimeMillis() - prefs().getLong(PREF_KEY_LAST_BOOST_TIME, 0L) < RECENT_BOOST_INTERVAL;
    }

    /** The memory percent in use now, before a boost. */
    public int getPreviousState() {
        long total = MemoryUtils.getTotalMemory();
        return total > 0 ? Math.round(MemoryUtils.getUsedMemory() * 100f / total) : 0;
    }

    /** Starts the widget's boost from this percent. */
    public void restoreState(int percent) {
        prefs().edit().putInt(PREF_KEY_LAST_BOOST_PERCENT, percent).apply();
    }

    /** Redraws every boost widget: its memory percent, and a tap that boosts. */
    public void refreshWidgets() {
        Context context = HSApplication.getContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, BoostWidgetProvider.class));
        if (ids == null || ids.length == 0) {
            return;
        }
        Intent intent = new Intent(context, BoostWidgetActivity.class)
                .putExtra("EXTRA_KEY_ANIM", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.boost_widget_layout);
        views.setTextViewText(R.id.boost_widget_percent, getLastBoostPercent() + "%");
        views.setOnClickPendingIntent(R.id.boost_widget_root, pendingIntent);
        manager.updateAppWidget(ids, views);
    }
}
