/*
 * A notification toggle item showing a tinted home icon and a label. Tapping it sends a broadcast
 * to the app's own package. The decoded icon bitmap is cached between builds until release
 * recycles it.
 */
package com.drabevik.max.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;

public class HomeToggleNotification implements NotificationItem {

    /**
     * Cached decoded icon; cleared by release, and loadIconBitmap decodes it again when null.
     */
    public Bitmap iconBitmap;

    /**
     * Decodes the icon only when nothing is cached. Tinting runs on every call with the current
     * info color, applied to whatever bitmap is cached. If decoding returns null, null is returned
     * and nothing is tinted.
     */
    public final Bitmap loadIconBitmap(Context context) {
        if (iconBitmap == null) {
            iconBitmap = DimensionUtils.decodeBitmap(context, getIconResId());
        }
        if (iconBitmap != null) {
            iconBitmap = DimensionUtils.tintBitmap(iconBitmap, NotificationToggleStyleManager.getInstance().getInfoColor());
        }
        return iconBitmap;
    }


    @Override
    public int getPriority() {
        // The priority is read from the Application / Modules / Toggle / Priority / Brand config
        // path.
        return ConfigProvider.getInt(110, "Application", "Modules", "Toggle", "Priority", "Brand");
    }

    @Override
    public RemoteViews buildRemoteViews(Context context) {
        // Icon and text share the info color from NotificationToggleStyleManager, so they match
        // after a style change.
        RemoteViews itemView = new RemoteViews(context.getPackageName(), com.bridazo.test.R.layout.layout_notification_toggle_flexible_item);
        itemView.setImageViewBitmap(R.id.toggle_flexible_center_image_view, loadIconBitmap(context));
        itemView.setTextViewText(R.id.toggle_flexible_text_view, context.getString(com.bridazo.test.R.string.notification_home));
        itemView.setTextColor(R.id.toggle_flexible_text_view, NotificationToggleStyleManager.getInstance().getInfoColor());
        itemView.setOnClickPendingIntent(R.id.toggle_flexible_item_root_view, createClickPendingIntent());
        return itemView;
    }

    public final int getIconResId() {
        return com.bridazo.test.R.drawable.ic_notification_flexiable_toggle_home_optimizer;
    }

    /**
     * iconBitmap is cleared after recycling, so building views again decodes a fresh bitmap in
     * loadIconBitmap.
     */
    @Override
    public void release() {
        if (iconBitmap != null) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
    }

    /**
     * Targets the app's own package so only this app receives the click action. With request code
     * 0 and FLAG_UPDATE_CURRENT, repeated calls reuse the same PendingIntent.
     */
    public final PendingIntent createClickPendingIntent() {
        Intent intent = new Intent("notification_toggle.ACTION_CLICK_HOME");
        intent.setPackage(HSApplication.getContext().getPackageName());
        return PendingIntent.getBroadcast(HSApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
