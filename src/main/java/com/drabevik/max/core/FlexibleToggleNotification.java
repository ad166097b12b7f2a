/*
 * Builds the clean toggle view for a notification from a BoostAlarmState. buildRemoteViews places
 * the image from getBitmap and a label in the style manager's info color. A click sends a
 * broadcast to this app's own package. The bitmap is cached in a public field across calls and
 * freed by release, after which the next getBitmap call decodes it again.
 */
package com.drabevik.max.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;

public class FlexibleToggleNotification implements NotificationItem {

    public BoostAlarmState model;
    public Bitmap bitmap;

    public FlexibleToggleNotification(BoostAlarmState model) {
        this.model = model;
    }

    @Override
    public int getPriority() {
        return ConfigProvider.getInt(80, "Application", "Modules", "Toggle", "Priority", "Junk");
    }

    @Override
    public RemoteViews buildRemoteViews(Context context) {
        RemoteViews result = new RemoteViews(context.getPackageName(), com.bridazo.test.R.layout.layout_notification_toggle_flexible_item);
        result.setImageViewBitmap(R.id.toggle_flexible_center_image_view, getBitmap());
        result.setTextViewText(R.id.toggle_flexible_text_view, context.getString(com.bridazo.test.R.string.clean));
        result.setTextColor(R.id.toggle_flexible_text_view, NotificationToggleStyleManager.getInstance().getInfoColor());

        PendingIntent pendingIntent = createCleanPendingIntent();
        result.setOnClickPendingIntent(R.id.toggle_flexible_item_root_view, pendingIntent);
        return result;
    }

    /**
     * The drawable is picked from isJunkSafe only on the first call. Later calls reuse the cached
     * bitmap.
     */
    public final Bitmap getBitmap() {
        if (bitmap == null) {
            int resId = isJunkSafe() ?
                    com.bridazo.test.R.drawable.ic_notification_flexiable_toggle_clean :
                    com.bridazo.test.R.drawable.ic_notification_flexiable_toggle_clean_red;
            bitmap = DisplayUtils.decodeBitmap(HSApplication.getContext(), resId);
        }
        // While junk is safe the bitmap is tinted with the current info color on every call, and the
        // result replaces the cache.
        if (isJunkSafe()) {
            bitmap = DisplayUtils.tintBitmap(bitmap, NotificationToggleStyleManager.getInstance().getInfoColor());
        }
        return bitmap;
    }

    public final PendingIntent createCleanPendingIntent() {
        Intent intent = new Intent("notification_toggle.ACTION_CLICK_CLEAN");
        intent.setPackage(HSApplication.getContext().getPackageName());
        // Because every instance uses request code 0 with FLAG_UPDATE_CURRENT, they all share one
        // PendingIntent, and rebuilding it updates that intent instead of adding another.
        return PendingIntent.getBroadcast(HSApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void release() {
        // Recycling frees the pixel memory. Nulling the field makes the next getBitmap call decode
        // a fresh bitmap instead of returning the recycled one.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * The model is read on every call, so the drawable choice and the tint decision in getBitmap
     * can see different junk states.
     */
    public final boolean isJunkSafe() {
        return model.isJunkSafe();
    }
}
