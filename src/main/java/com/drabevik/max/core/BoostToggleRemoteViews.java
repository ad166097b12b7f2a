/*
 * Builds the boost toggle shown in a notification: a circle icon drawn from the boost percent, a
 * label, a percent text, and a click that broadcasts notification_toggle.ACTION_CLICK_BOOST to
 * this app. BoostAlarmState supplies both the percent and the threshold check. isMemorySafe()
 * picks either the info color or red, for both the icon tint and the percent text. The last
 * rendered bitmap is kept in icon so that release() can recycle it.
 */
package com.drabevik.max.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.module.notificationtoggle.view.CircleView;

public class BoostToggleRemoteViews implements ToggleItem {
    public BoostAlarmState model;
    public Bitmap icon;

    public BoostToggleRemoteViews(BoostAlarmState model) {
        this.model = model;
    }

    @Override
    public int getPriority() {
        // Each call rereads the priority from config under the Application, Modules, Toggle,
        // Priority, Boost path.
        return ConfigProvider.getInt(100, "Application", "Modules", "Toggle", "Priority", "Boost");
    }

    /**
     * Each call builds a fresh RemoteViews and renders a new icon. The circle and the percent text
     * turn red when isMemorySafe() is false.
     */
    @Override
    public RemoteViews buildRemoteViews(Context ctx) {
        RemoteViews result = new RemoteViews(ctx.getPackageName(), R.layout.layout_notification_toggle_flexible_item);
        result.setImageViewBitmap(R.id.toggle_flexible_center_image_view, createIcon(ctx));
        result.setTextViewText(R.id.toggle_flexible_text_view, ctx.getString(R.string.notify_toolbar_memory_used));
        result.setTextColor(R.id.toggle_flexible_text_view, NotificationToggleStyleManager.getInstance().getInfoColor());
        result.setTextViewText(R.id.toggle_flexible_center_percent_text_view, model.getBoostPercent() + "%");
        result.setTextColor(R.id.toggle_flexible_center_percent_text_view, isMemorySafe() ? NotificationToggleStyleManager.getInstance().getInfoColor() : ctx.getResources().getColor(R.color.notification_flexible_toggle_red));
        result.setOnClickPendingIntent(R.id.toggle_flexible_item_root_view, createClickIntent());
        return result;
    }

    /**
     * setPackage limits the broadcast to this app's own receivers. Request code 0 with
     * FLAG_UPDATE_CURRENT means every toggle built here shares one PendingIntent, which is updated
     * in place.
     */
    public final PendingIntent createClickIntent() {
        Intent clickIntent = new Intent("notification_toggle.ACTION_CLICK_BOOST");
        clickIntent.setPackage(HSApplication.getContext().getPackageName());
        return PendingIntent.getBroadcast(HSApplication.getContext(), 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Renders a CircleView off screen at the notification_toggle_circle_size dimension, takes its
     * drawing cache and tints it with the chosen color. The percent is passed on unchanged; for
     * example, a boost percent of 72 gives setBoostPercent(72).
     */
    public final Bitmap createIcon(Context ctx) {
        int circleColor;
        if (isMemorySafe()) {
            circleColor = NotificationToggleStyleManager.getInstance().getInfoColor();
        } else {
            circleColor = ctx.getResources().getColor(R.color.notification_flexible_toggle_red);
        }

        int circleWidth = ctx.getResources().getDimensionPixelSize(R.dimen.notification_toggle_circle_size);
        int circleHeight = ctx.getResources().getDimensionPixelSize(R.dimen.notification_toggle_circle_size);
        int sweepAngle = model.getBoostPercent();
        CircleView circleView = new CircleView(ctx, null);
        circleView.measure(circleWidth, circleHeight);
        // The view is never attached to a window, so layout is what gives it bounds to draw into
        // before the cache is read.
        circleView.layout(0, 0, circleWidth, circleHeight);
        circleView.setDrawingCacheEnabled(true);
        circleView.setBoostPercent(sweepAngle);
        Bitmap cacheBmp = circleView.getDrawingCache();

        // icon is overwritten on every build, so release() recycles whichever bitmap it holds at
        // that moment.
        icon = cacheBmp;
        Bitmap newRes = DimensionUtils.tintBitmap(cacheBmp, circleColor);

        return (icon = newRes);
    }

    public final boolean isMemorySafe() {
        return model.isBoostBelowThreshold();
    }

    @Override
    public void release() {
        // Skipped when no icon has been built yet.
        if (icon != null) {
            icon.recycle();
        }
    }
}
