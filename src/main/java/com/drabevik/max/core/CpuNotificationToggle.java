/*
 * Builds one notification toolbar toggle for the CPU cool-down action from a BoostAlarmState
 * model. buildRemoteViews fills the flexible item layout with the icon, a label, the info color
 * from NotificationToggleStyleManager and a click broadcast. The icon bitmap is cached in
 * iconBitmap across calls and freed by release, after which the next getIconBitmap call loads it
 * again.
 */
package com.drabevik.max.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;

public class CpuNotificationToggle implements NotificationItem {
    /**
     * Cached icon. It is null until the first getIconBitmap call and again after release.
     */
    public Bitmap iconBitmap;
    public BoostAlarmState model;

    public CpuNotificationToggle(BoostAlarmState boostAlarmState) {
        this.model = boostAlarmState;
    }

    @Nullable
    public final Bitmap getIconBitmap() {
        // The drawable is chosen only on the first call, so a later change in isCpuSafe does not
        // swap the icon.
        if (this.iconBitmap == null) {
            // A safe CPU loads the plain drawable and an unsafe one loads the red drawable.
            this.iconBitmap = DisplayUtils.getBitmap(HSApplication.getContext(), isCpuSafe() ? com.bridazo.test.R.drawable.ic_notification_flexiable_toggle_cpu : com.bridazo.test.R.drawable.ic_notification_flexiable_toggle_cpu_red);
        }
        if (isCpuSafe() && this.iconBitmap != null) {
            // While the CPU is safe, each call tints the cached bitmap again and replaces it.
            this.iconBitmap = DisplayUtils.tintBitmap(this.iconBitmap, NotificationToggleStyleManager.getInstance().getInfoColor());
        }
        return this.iconBitmap;
    }

    @Override
    public int getPriority() {
        return ConfigProvider.getInt(90, "Application", "Modules", "Toggle", "Priority", "Cpu");
    }

    @Override
    public RemoteViews buildRemoteViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.bridazo.test.R.layout.layout_notification_toggle_flexible_item);
        // getIconBitmap is marked Nullable, and its result is passed straight to the image view.
        remoteViews.setImageViewBitmap(R.id.toggle_flexible_center_image_view, getIconBitmap());
        remoteViews.setTextViewText(R.id.toggle_flexible_text_view, context.getString(com.bridazo.test.R.string.notify_toolbar_cool_down));
        remoteViews.setTextColor(R.id.toggle_flexible_text_view, NotificationToggleStyleManager.getInstance().getInfoColor());
        remoteViews.setOnClickPendingIntent(R.id.toggle_flexible_item_root_view, createClickIntent());
        return remoteViews;
    }

    public final PendingIntent createClickIntent() {
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call return the same PendingIntent
        // for this action, updated in place, instead of a new one.
        Intent intent = new Intent("notification_toggle.ACTION_CLICK_CPU");
        intent.setPackage(HSApplication.getContext().getPackageName());
        // setPackage keeps the broadcast inside this app.
        return PendingIntent.getBroadcast(HSApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final boolean isCpuSafe() {
        return this.model.isCpuSafe();
    }

    @Override
    public void release() {
        if (this.iconBitmap != null) {
            // Recycling frees the pixel memory. Nulling the field makes the next getIconBitmap
            // load a fresh bitmap instead of touching the recycled one.
            this.iconBitmap.recycle();
            this.iconBitmap = null;
        }
    }
}
