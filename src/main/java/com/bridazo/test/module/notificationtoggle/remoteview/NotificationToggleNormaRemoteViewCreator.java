/*
 * Builds the RemoteViews for the normal-style notification toolbar. A shared wifi-or-flashlight
 * slot is filled with the flashlight label, action and icon, next to boost, CPU, clean, battery
 * and close tiles. Each tile gets a broadcast PendingIntent, and its icon is chosen from the
 * StatusProvider readings. getIconBitmap renders vector drawables into bitmaps, sized from
 * dimension resources, and caches them in a SparseArray under the object's lock. clearCache
 * empties that array so the next build renders again. The memory tile draws a BoostCircleView
 * off-screen and uses its drawing cache as the image.
 */
package com.bridazo.test.module.notificationtoggle.remoteview;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cn.RemoteViewCreator;
import com.drabevik.max.cn.StatusProvider;
import com.bridazo.test.R;
import com.bridazo.test.module.notificationtoggle.view.BoostCircleView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationToggleNormaRemoteViewCreator implements RemoteViewCreator {

    /**
     * Lets lint reject any getIconBitmap argument other than the twelve constants below, 0 through
     * 11.
     */
    @IntDef({KEY_BITMAP_TYPE_ICON_FLASHLIGHT_OPEN, KEY_BITMAP_TYPE_ICON_FLASHLIGHT_CLOSE, KEY_BITMAP_TYPE_ICON_CLOSE_NORMAL,
            KEY_BITMAP_TYPE_ICON_CPU_NORMAL, KEY_BITMAP_TYPE_ICON_CPU_DANGEROUS, KEY_BITMAP_TYPE_ICON_CPU_WARNING,
            KEY_BITMAP_TYPE_ICON_CLEAN_NORMAL, KEY_BITMAP_TYPE_ICON_CLEAN_DANGEROUS, KEY_BITMAP_TYPE_ICON_BATTERY_NORMAL,
            KEY_BITMAP_TYPE_ICON_BATTERY_DANGEROUS, KEY_BITMAP_TYPE_ICON_WIFI_OPEN, KEY_BITMAP_TYPE_ICON_WIFI_CLOSE})
    @Retention(RetentionPolicy.SOURCE)
    @interface KeyBitmapType {

    }

    /**
     * These values also serve as the SparseArray keys, so each must stay distinct.
     */
    private static final int KEY_BITMAP_TYPE_ICON_FLASHLIGHT_OPEN = 0;
    private static final int KEY_BITMAP_TYPE_ICON_FLASHLIGHT_CLOSE = 1;
    private static final int KEY_BITMAP_TYPE_ICON_CLOSE_NORMAL = 2;
    private static final int KEY_BITMAP_TYPE_ICON_CPU_NORMAL = 3;
    private static final int KEY_BITMAP_TYPE_ICON_CPU_DANGEROUS = 4;
    private static final int KEY_BITMAP_TYPE_ICON_CPU_WARNING = 5;
    private static final int KEY_BITMAP_TYPE_ICON_CLEAN_NORMAL = 6;
    private static final int KEY_BITMAP_TYPE_ICON_CLEAN_DANGEROUS = 7;
    private static final int KEY_BITMAP_TYPE_ICON_BATTERY_NORMAL = 8;
    private static final int KEY_BITMAP_TYPE_ICON_BATTERY_DANGEROUS = 9;
    private static final int KEY_BITMAP_TYPE_ICON_WIFI_OPEN = 10;
    private static final int KEY_BITMAP_TYPE_ICON_WIFI_CLOSE = 11;

    /**
     * Holds at most one rendered bitmap per icon type; every access takes the object's lock.
     */
    private SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();

    /**
     * createRemoteViews calls this on every build, so it has to be non-null by then.
     */
    private StatusProvider statusProvider;

    /**
     * All tiles share request code 0, so the differing action strings are what keep their
     * PendingIntents apart. FLAG_UPDATE_CURRENT reuses an existing match, and setPackage limits
     * delivery to this app's package.
     */
    private PendingIntent createBroadcastIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(HSApplication.getContext().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(HSApplication.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Returns the cached bitmap when present. Otherwise it picks a drawable and a size, renders,
     * caches and returns the result. Two threads missing at the same time may both render the same
     * type.
     */
    private Bitmap getIconBitmap(@KeyBitmapType int type) {
        Bitmap bitmap;
        synchronized (this) {
            bitmap = bitmapCache.get(type, null);
        }
        if (bitmap != null) {
            return bitmap;
        }

        int drawableRes;
        // These hold dimension resource IDs, not pixels. They are turned into pixel sizes only
        // when the bitmap is created, and the warning badge swaps in its own pair.
        int width = R.dimen.notification_toggle_icon_width;
        int height = R.dimen.notification_toggle_icon_height;

        switch (type) {
            case KEY_BITMAP_TYPE_ICON_FLASHLIGHT_OPEN:
                drawableRes = R.drawable.ic_notification_toggle_flashlight_open;
                break;

            case KEY_BITMAP_TYPE_ICON_FLASHLIGHT_CLOSE:
                drawableRes = R.drawable.ic_notification_toggle_flashlight_close;
                break;

            case KEY_BITMAP_TYPE_ICON_CLOSE_NORMAL:
                drawableRes = R.drawable.ic_notification_toggle_close_normal;
                break;

            case KEY_BITMAP_TYPE_ICON_CPU_NORMAL:
                drawableRes = R.drawable.ic_notification_toggle_cpu_normal_white;
                break;

            case KEY_BITMAP_TYPE_ICON_CPU_DANGEROUS:
                drawableRes = R.drawable.ic_notification_toggle_cpu_normal_red;
                break;

            case KEY_BITMAP_TYPE_ICON_CPU_WARNING:
                drawableRes = R.drawable.ic_notification_toggle_cpu_warning_cornor_normal;
                width = R.dimen.notification_toggle_warning_icon_width;
                height = R.dimen.notification_toggle_warning_icon_height;
                break;

            case KEY_BITMAP_TYPE_ICON_CLEAN_NORMAL:
                drawableRes = R.drawable.ic_notification_toggle_clean_normal_white;
                break;

            case KEY_BITMAP_TYPE_ICON_CLEAN_DANGEROUS:
                drawableRes = R.drawable.ic_notification_toggle_clean_normal_red;
                break;

            case KEY_BITMAP_TYPE_ICON_BATTERY_NORMAL:
                drawableRes = R.drawable.ic_notification_toggle_battery_normal_white;
                break;

            case KEY_BITMAP_TYPE_ICON_BATTERY_DANGEROUS:
                drawableRes = R.drawable.ic_notification_toggle_battery_normal_red;
                break;

            case KEY_BITMAP_TYPE_ICON_WIFI_OPEN:
                drawableRes = R.drawable.ic_notification_toggle_wifi_open;
                break;

            case KEY_BITMAP_TYPE_ICON_WIFI_CLOSE:
                drawableRes = R.drawable.ic_notification_toggle_wifi_close;
                break;

            default:
                // Any value outside the known constants yields null, and nothing is cached.
                return null;
        }

        try {
            // Bitmap creation sits inside the try, so if it throws, bitmap stays null and the
            // method returns null.
            bitmap = Bitmap.createBitmap(HSApplication.getContext().getResources().getDimensionPixelSize(
                    width), HSApplication.getContext().getResources().getDimensionPixelSize(height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable drawable = VectorDrawableCompat.create(HSApplication.getContext().getResources(), drawableRes, null);
            // A missing drawable still leaves a blank transparent bitmap that gets cached, so
            // later calls return it until clearCache runs.
            if (drawable != null) {
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }

            synchronized (this) {
                // append acts like put when the key is not larger than every existing key, so a
                // duplicate render replaces the earlier bitmap.
                bitmapCache.append(type, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void clearCache() {
        synchronized (this) {
            bitmapCache.clear();
        }
    }

    @Override
    public RemoteViews createRemoteViews() {
        Context context = HSApplication.getContext();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_notification_toggle_view_normal);

        // Set flashlight
        remoteViews.setTextViewText(R.id.notification_toggle_wifi_or_flashlight_text,
                context.getString(R.string.notify_toolbar_flashlight));
        remoteViews.setOnClickPendingIntent(R.id.layout_notification_toggle_wifi_or_flashlight,
                createBroadcastIntent("notification_toggle.ACTION_CLICK_FLASHLIGHT"));
        remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_wifi_or_flashlight,
                statusProvider.isFlashlightOn() ? getIconBitmap(KEY_BITMAP_TYPE_ICON_FLASHLIGHT_OPEN) : getIconBitmap(KEY_BITMAP_TYPE_ICON_FLASHLIGHT_CLOSE));

        // Set text
        remoteViews.setTextViewText(R.id.notification_toggle_boost_text, context.getString(R.string.notify_toolbar_memory_used));
        remoteViews.setTextViewText(R.id.notification_toggle_cpu_text, context.getString(R.string.title_function_cpu));
        remoteViews.setTextViewText(R.id.notification_toggle_clean_text, context.getString(R.string.clean));
        remoteViews.setTextViewText(R.id.notification_toggle_battery_text, HSApplication.getContext().getString(R.string.notify_toolbar_battery));

        // Set onclick event
        remoteViews.setOnClickPendingIntent(R.id.layout_notification_toggle_boost, createBroadcastIntent("notification_toggle.ACTION_CLICK_BOOST"));
        remoteViews.setOnClickPendingIntent(R.id.layout_notification_toggle_cpu, createBroadcastIntent("notification_toggle.ACTION_CLICK_CPU"));
        remoteViews.setOnClickPendingIntent(R.id.layout_notification_toggle_clean, createBroadcastIntent("notification_toggle.ACTION_CLICK_CLEAN"));
        remoteViews.setOnClickPendingIntent(R.id.layout_notification_toggle_battery, createBroadcastIntent("notification_toggle.ACTION_CLICK_BATTERY"));
        remoteViews.setOnClickPendingIntent(R.id.layout_notification_toggle_close, createBroadcastIntent("notification_toggle.ACTION_CLICK_CLOSE"));

        // Set close icon
        remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_close, getIconBitmap(KEY_BITMAP_TYPE_ICON_CLOSE_NORMAL));

        // Set cpu status
        if (statusProvider.isCpuSafe()) {
            remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_cpu, getIconBitmap(KEY_BITMAP_TYPE_ICON_CPU_NORMAL));
            remoteViews.setViewVisibility(R.id.notification_toggle_cpu_warning, View.GONE);
        } else {
            remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_cpu, getIconBitmap(KEY_BITMAP_TYPE_ICON_CPU_DANGEROUS));
            remoteViews.setImageViewBitmap(R.id.notification_toggle_cpu_warning, getIconBitmap(KEY_BITMAP_TYPE_ICON_CPU_WARNING));
            remoteViews.setViewVisibility(R.id.notification_toggle_cpu_warning, View.VISIBLE);
        }

        // Set clean status
        if (statusProvider.isCleanSafe()) {
            remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_clean, getIconBitmap(KEY_BITMAP_TYPE_ICON_CLEAN_NORMAL));
            remoteViews.setViewVisibility(R.id.notification_toggle_clean_warning, View.GONE);
        } else {
            remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_clean, getIconBitmap(KEY_BITMAP_TYPE_ICON_CLEAN_DANGEROUS));
            // The clean and battery badges reuse the CPU warning bitmap, so one cached instance
            // serves all three badges.
            remoteViews.setImageViewBitmap(R.id.notification_toggle_clean_warning, getIconBitmap(KEY_BITMAP_TYPE_ICON_CPU_WARNING));
            remoteViews.setViewVisibility(R.id.notification_toggle_clean_warning, View.VISIBLE);
        }

        // Set battery status
        if (statusProvider.isBatteryHealthy()) {
            remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_battery, getIconBitmap(KEY_BITMAP_TYPE_ICON_BATTERY_NORMAL));
            remoteViews.setViewVisibility(R.id.notification_toggle_battery_warning, View.GONE);
        } else {
            remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_battery, getIconBitmap(KEY_BITMAP_TYPE_ICON_BATTERY_DANGEROUS));
            remoteViews.setImageViewBitmap(R.id.notification_toggle_battery_warning, getIconBitmap(KEY_BITMAP_TYPE_ICON_CPU_WARNING));
            remoteViews.setViewVisibility(R.id.notification_toggle_battery_warning, View.VISIBLE);
        }

        // The gauge takes the regular icon width and height, so it lines up with the other tile
        // icons.
        int circleViewWidth = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.notification_toggle_icon_width);
        int circleViewHeight = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.notification_toggle_icon_height);
        // The view is never attached to a window, so it is measured and laid out by hand to fix
        // the drawing cache size.
        BoostCircleView boostCircleView = new BoostCircleView(HSApplication.getContext(), null);
        boostCircleView.measure(circleViewWidth, circleViewHeight);
        boostCircleView.layout(0, 0, circleViewWidth, circleViewHeight);
        boostCircleView.setDrawingCacheEnabled(true);

        int percent = statusProvider.getBoostPercent();
        // Both colors and the percent are set before getDrawingCache, so the snapshot reflects all
        // three. For example, a percent of 85 draws the gauge for 85 and sets the label to "85%".
        boostCircleView.setExcellentColor(Color.WHITE);
        boostCircleView.setTerribleColor(ContextCompat.getColor(context, R.color.point_level_red_terrible));
        boostCircleView.setPercent(percent);
        remoteViews.setTextViewText(R.id.text_view_notification_toggle_boost_percent, String.valueOf(percent) + "%");
        remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_boost, boostCircleView.getDrawingCache());
        return remoteViews;
    }
}
