/*
 * Builds the RemoteViews for the home-style notification toolbar. It sets labels, gives each of
 * the seven tiles its own broadcast PendingIntent, and picks icons from the StatusProvider's
 * flashlight, CPU, clean and battery readings. getIconBitmap renders vector drawables into bitmaps
 * and keeps them in a SparseArray keyed by the KeyBitmapType constants. clearCache empties that
 * array, so the next createRemoteViews renders every icon again. The memory tile instead draws a
 * CircleView off-screen and uses its drawing cache as the image. Reads and writes of the cache
 * take the object's lock, but the rendering itself runs outside it.
 */
package com.bridazo.test.module.notificationtoggle.remoteview;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cn.RemoteViewCreator;
import com.drabevik.max.cn.StatusProvider;
import com.bridazo.test.R;
import com.bridazo.test.module.notificationtoggle.view.CircleView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationToggleHomeRemoteViewCreator implements RemoteViewCreator {

    /**
     * Lets lint reject any getIconBitmap argument other than the eleven constants below, 0 through
     * 10.
     */
    @IntDef({KEY_BITMAP_TYPE_ICON_HOME, KEY_BITMAP_TYPE_ICON_FLASHLIGHT_OPEN, KEY_BITMAP_TYPE_ICON_FLASHLIGHT_CLOSE,
            KEY_BITMAP_TYPE_ICON_CLOSE_HOME, KEY_BITMAP_TYPE_ICON_CPU_NORMAL_HOME, KEY_BITMAP_TYPE_ICON_CPU_DANGEROUS_HOME,
            KEY_BITMAP_TYPE_ICON_CPU_WARNING_HOME, KEY_BITMAP_TYPE_ICON_CLEAN_NORMAL_HOME, KEY_BITMAP_TYPE_ICON_CLEAN_DANGEROUS_HOME,
            KEY_BITMAP_TYPE_ICON_BATTERY_NORMAL_HOME, KEY_BITMAP_TYPE_ICON_BATTERY_DANGEROUS_HOME})
    @Retention(RetentionPolicy.SOURCE)
    @interface KeyBitmapType {

    }

    /**
     * These values also serve as the SparseArray keys, so each must stay distinct.
     */
    private static final int KEY_BITMAP_TYPE_ICON_HOME = 0;
    private static final int KEY_BITMAP_TYPE_ICON_FLASHLIGHT_OPEN = 1;
    private static final int KEY_BITMAP_TYPE_ICON_FLASHLIGHT_CLOSE = 2;
    private static final int KEY_BITMAP_TYPE_ICON_CLOSE_HOME = 3;
    private static final int KEY_BITMAP_TYPE_ICON_CPU_NORMAL_HOME = 4;
    private static final int KEY_BITMAP_TYPE_ICON_CPU_DANGEROUS_HOME = 5;
    private static final int KEY_BITMAP_TYPE_ICON_CPU_WARNING_HOME = 6;
    private static final int KEY_BITMAP_TYPE_ICON_CLEAN_NORMAL_HOME = 7;
    private static final int KEY_BITMAP_TYPE_ICON_CLEAN_DANGEROUS_HOME = 8;
    private static final int KEY_BITMAP_TYPE_ICON_BATTERY_NORMAL_HOME = 9;
    private static final int KEY_BITMAP_TYPE_ICON_BATTERY_DANGEROUS_HOME = 10;

    /**
     * Holds at most one rendered bitmap per icon type, filled lazily by getIconBitmap and emptied
     * by clearCache.
     */
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    /**
     * createRemoteViews calls this for the flashlight, CPU, clean, battery and boost readings on
     * every build, so it has to be non-null by then.
     */
    private StatusProvider statusProvider;

    /**
     * Every tile uses request code 0, so PendingIntents are told apart only by their action
     * strings, which differ per tile. FLAG_UPDATE_CURRENT reuses an existing matching
     * PendingIntent instead of creating a second one. setPackage limits delivery to receivers in
     * this app's package.
     */
    private PendingIntent createBroadcastIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(HSApplication.getContext().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(HSApplication.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Returns the cached bitmap when present. Otherwise it maps the type to a drawable, sizes a
     * bitmap, draws the vector into it and caches the result. Two threads missing at the same time
     * may both render the same type.
     */
    private Bitmap getIconBitmap(@KeyBitmapType int type) {
        Bitmap bitmap;
        // Only the lookup is locked, so rendering a slow icon does not block other readers.
        synchronized (this) {
            bitmap = bitmapCache.get(type, null);
        }
        if (bitmap != null) {
            return bitmap;
        }

        int drawableRes;
        switch (type) {
            case KEY_BITMAP_TYPE_ICON_HOME:
                drawableRes = R.drawable.ic_notification_toggle_home;
                break;

            case KEY_BITMAP_TYPE_ICON_FLASHLIGHT_OPEN:
                drawableRes = R.drawable.ic_notification_toggle_flashlight_open;
                break;

            case KEY_BITMAP_TYPE_ICON_FLASHLIGHT_CLOSE:
                drawableRes = R.drawable.ic_notification_toggle_flashlight_close;
                break;

            case KEY_BITMAP_TYPE_ICON_CLOSE_HOME:
                drawableRes = R.drawable.ic_notification_toggle_close_home;
                break;

            case KEY_BITMAP_TYPE_ICON_CPU_NORMAL_HOME:
                drawableRes = R.drawable.ic_notification_toggle_cpu_home_white;
                break;

            case KEY_BITMAP_TYPE_ICON_CPU_DANGEROUS_HOME:
                drawableRes = R.drawable.ic_notification_toggle_cpu_home_red;
                break;

            case KEY_BITMAP_TYPE_ICON_CPU_WARNING_HOME:
                drawableRes = R.drawable.ic_notification_toggle_cpu_warning_corner_home;
                break;

            case KEY_BITMAP_TYPE_ICON_CLEAN_NORMAL_HOME:
                drawableRes = R.drawable.ic_notification_toggle_clean_home_white;
                break;

            case KEY_BITMAP_TYPE_ICON_CLEAN_DANGEROUS_HOME:
                drawableRes = R.drawable.ic_notification_toggle_clean_home_red;
                break;

            case KEY_BITMAP_TYPE_ICON_BATTERY_NORMAL_HOME:
                drawableRes = R.drawable.ic_notification_toggle_battery_home_white;
                break;

            case KEY_BITMAP_TYPE_ICON_BATTERY_DANGEROUS_HOME:
                drawableRes = R.drawable.ic_notification_toggle_battery_home_red;
                break;

            default:
                // Any value outside the known constants yields null, and nothing is cached.
                return null;
        }

        int width = 0;
        int height = 0;
        Resources resources = HSApplication.getContext().getResources();
        // The home icon is square, using one size dimension for both sides; every other icon uses
        // the shared toolbar width and height.
        if (type == KEY_BITMAP_TYPE_ICON_HOME) {
            width = resources.getDimensionPixelSize(R.dimen.notification_toggle_home_icon_size);
            height = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.notification_toggle_home_icon_size);
        } else {
            width = resources.getDimensionPixelSize(R.dimen.notification_toggle_icon_width);
            height = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.notification_toggle_icon_height);
        }
        // ARGB_8888 keeps an alpha channel, so the areas the vector leaves empty stay transparent.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(bitmap);
            Drawable drawable = VectorDrawableCompat.create(HSApplication.getContext().getResources(), drawableRes, null);
            // A missing drawable returns null without caching, so the next call tries to render
            // again.
            if (drawable == null) {
                return null;
            }
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            synchronized (this) {
                // append acts like put when the key is not larger than every existing key, so a
                // second render of the same type replaces the earlier bitmap.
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
        RemoteViews remoteViews = new RemoteViews(
                HSApplication.getContext().getPackageName(), R.layout.layout_notification_toggle_view_home);

        // Set text
        remoteViews.setTextViewText(R.id.notification_toggle_home_text, HSApplication.getContext().getString(R.string.notify_toolbar_home));
        remoteViews.setTextViewText(R.id.notification_toggle_boost_text, HSApplication.getContext().getString(R.string.notify_toolbar_memory_used));
        remoteViews.setTextViewText(R.id.notification_toggle_clean_text, HSApplication.getContext().getString(R.string.clean));
        remoteViews.setTextViewText(R.id.notification_toggle_cooler_text, HSApplication.getContext().getString(R.string.title_function_cpu));
        remoteViews.setTextViewText(R.id.notification_toggle_battery_text, HSApplication.getContext().getString(R.string.notify_toolbar_battery));
        remoteViews.setTextViewText(R.id.notification_toggle_flashlight_text, HSApplication.getContext().getString(R.string.notify_toolbar_flashlight));

        // Set onclick event
        remoteViews.setOnClickPendingIntent(R.id.layout_notification_toggle_home, createBroadcastIntent("notification_toggle.ACTION_CLICK_HOME"));
        remoteViews.setOnClickPendingIntent(R.id.layout_notification_toggle_boost, createBroadcastIntent("notification_toggle.ACTION_CLICK_BOOST"));
        remoteViews.setOnClickPendingIntent(R.id.layout_notification_toggle_clean, createBroadcastIntent("notification_toggle.ACTION_CLICK_CLEAN"));
        remoteViews.setOnClickPendingIntent(R.id.layout_notification_toggle_cooler, createBroadcastIntent("notification_toggle.ACTION_CLICK_CPU"));
        remoteViews.setOnClickPendingIntent(R.id.layout_notification_toggle_battery, createBroadcastIntent("notification_toggle.ACTION_CLICK_BATTERY"));
        remoteViews.setOnClickPendingIntent(R.id.layout_notification_toggle_flashlight, createBroadcastIntent("notification_toggle.ACTION_CLICK_FLASHLIGHT"));
        remoteViews.setOnClickPendingIntent(R.id.layout_notification_toggle_close, createBroadcastIntent("notification_toggle.ACTION_CLICK_CLOSE"));

        // Set Icon
        remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_home, getIconBitmap(KEY_BITMAP_TYPE_ICON_HOME));
        // The flashlight state picks between the open and closed icons; both stay cached once
        // rendered.
        remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_flashlight,
                statusProvider.isFlashlightOn() ? getIconBitmap(KEY_BITMAP_TYPE_ICON_FLASHLIGHT_OPEN) : getIconBitmap(KEY_BITMAP_TYPE_ICON_FLASHLIGHT_CLOSE));
        remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_close, getIconBitmap(KEY_BITMAP_TYPE_ICON_CLOSE_HOME));

        // When the CPU is safe, the corner badge is hidden. Otherwise the red icon is shown, and
        // the badge gets the warning bitmap and is made visible.
        if (statusProvider.isCpuSafe()) {
            remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_cooler, getIconBitmap(KEY_BITMAP_TYPE_ICON_CPU_NORMAL_HOME));
            remoteViews.setViewVisibility(R.id.notification_toggle_cooler_corner, View.GONE);
        } else {
            remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_cooler, getIconBitmap(KEY_BITMAP_TYPE_ICON_CPU_DANGEROUS_HOME));
            remoteViews.setImageViewBitmap(R.id.notification_toggle_cooler_corner, getIconBitmap(KEY_BITMAP_TYPE_ICON_CPU_WARNING_HOME));
            remoteViews.setViewVisibility(R.id.notification_toggle_cooler_corner, View.VISIBLE);
        }

        // Width and height both come from the circle size dimension, so the gauge is square.
        int circleViewWidth = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.notification_toggle_circle_size);
        int circleViewHeight = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.notification_toggle_circle_size);
        int percent = statusProvider.getBoostPercent();

        // The view is never attached to a window, so it is measured and laid out by hand to give
        // the drawing cache this size.
        CircleView circleView = new CircleView(HSApplication.getContext(), null);
        circleView.measure(circleViewWidth, circleViewHeight);
        circleView.layout(0, 0, circleViewWidth, circleViewHeight);
        circleView.setDrawingCacheEnabled(true);
        // The percent is set before getDrawingCache, so the snapshot shows it. For example, 63
        // draws the gauge for 63 and sets the label to "63%".
        circleView.setBoostPercent(percent);
        remoteViews.setTextViewText(R.id.text_view_notification_toggle_boost_percent, String.valueOf(percent) + "%");
        remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_boost, circleView.getDrawingCache());

        if (statusProvider.isCleanSafe()) {
            remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_clean, getIconBitmap(KEY_BITMAP_TYPE_ICON_CLEAN_NORMAL_HOME));
            remoteViews.setViewVisibility(R.id.notification_toggle_clean_corner, View.GONE);
        } else {
            remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_clean, getIconBitmap(KEY_BITMAP_TYPE_ICON_CLEAN_DANGEROUS_HOME));
            // The clean badge reuses the CPU warning bitmap, so one cached bitmap instance serves
            // all three tiles' badges.
            remoteViews.setImageViewBitmap(R.id.notification_toggle_clean_corner, getIconBitmap(KEY_BITMAP_TYPE_ICON_CPU_WARNING_HOME));
            remoteViews.setViewVisibility(R.id.notification_toggle_clean_corner, View.VISIBLE);
        }

        // This tile reads isBatterySafe, while the normal-style creator reads isBatteryHealthy.
        if (statusProvider.isBatterySafe()) {
            remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_battery, getIconBitmap(KEY_BITMAP_TYPE_ICON_BATTERY_NORMAL_HOME));
            remoteViews.setViewVisibility(R.id.notification_toggle_battery_corner, View.GONE);
        } else {
            remoteViews.setImageViewBitmap(R.id.image_view_notification_toggle_battery, getIconBitmap(KEY_BITMAP_TYPE_ICON_BATTERY_DANGEROUS_HOME));
            remoteViews.setImageViewBitmap(R.id.notification_toggle_battery_corner, getIconBitmap(KEY_BITMAP_TYPE_ICON_CPU_WARNING_HOME));
            remoteViews.setViewVisibility(R.id.notification_toggle_battery_corner, View.VISIBLE);
        }
        return remoteViews;
    }
}
