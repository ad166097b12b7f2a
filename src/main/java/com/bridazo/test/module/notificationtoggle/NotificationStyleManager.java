/*
 * Works out the text colors for the notification toggle and keeps the last sampled title and info
 * colors in a small map. A stored style preference of 1 or 2 picks a fixed light or dark color
 * resource. Otherwise EmotionUI_3 and EmotionUI_4 ROMs get a fixed literal color, and every other
 * case reads colors sampled from a throwaway notification layout. That sampling runs at most once
 * every two seconds, using a timestamp shared by the reader and the refresher. The single instance
 * is handed out through a holder class.
 */
package com.bridazo.test.module.notificationtoggle;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cn.DebugLogger;
import com.drabevik.max.cn.PrefsManager;
import com.drabevik.max.cn.RomUtils;
import com.bridazo.test.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class NotificationStyleManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ToggleColorStyle {
    }

    /**
     * Holds KEY_TITLE_COLOR and KEY_INFO_COLOR; updateColorCache always writes both together, on
     * success and on failure, so after any refresh a lookup of either key finds a value.
     */
    private Map<String, Integer> colorCache;
    /**
     * Starts at 0, so the first sampled read always refreshes, because the elapsed time is far
     * above 2000 ms.
     */
    private long lastUpdateTime;

    /**
     * Checks run in a fixed order: the stored style first, then the ROM prefix, and only then the
     * sampled cache. For example, style 0 on any other ROM reaches the cache, which is refreshed
     * when more than 2000 ms have passed since the last sample.
     */
    private int getCachedColor(String key) {
        int style = getToggleStyle();
        if (style == 1) {
            return ContextCompat.getColor(HSApplication.getContext(), R.color
                    .notification_toggle_light_text_color);
        } else if (style == 2) {
            return ContextCompat.getColor(HSApplication.getContext(), R.color
                    .notification_toggle_dark_text_color);
        } else if ((RomUtils.getRomVersion().startsWith("EmotionUI_3")
                || RomUtils.getRomVersion().startsWith("EmotionUI_4"))) {
            return Color.parseColor("#DCE1E1");
        }

        // refresh the cached colors at most every two seconds
        if (System.currentTimeMillis() - lastUpdateTime > 2000) {
            updateColorCache();
        }
        return colorCache.get(key);
    }

    /**
     * Capacity 2 matches the two color keys the cache ever holds.
     */
    private NotificationStyleManager() {
        colorCache = new ArrayMap<>(2);
    }

    public static NotificationStyleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * getCachedColor reads this preference on every call, so a new style applies on the next color
     * read without waiting out the two-second window.
     */
    public static void setToggleStyle(int style) {
        PrefsManager.getPrefs(HSApplication.getContext(), "optimizer_notification_toggle_style_manager")
                .putInt("PREF_NOTIFICATION_TOGGLE_STYLE", style);
    }

    @ToggleColorStyle
    public static int getToggleStyle() {
        // Returns 0 when nothing has been stored, and 0 leads to the ROM check or the sampled
        // colors.
        return PrefsManager.getPrefs(HSApplication.getContext(), "optimizer_notification_toggle_style_manager")
                .getInt("PREF_NOTIFICATION_TOGGLE_STYLE", 0);
    }

    private void updateColorCache() {
        // analyse notification's title and info text color
        try {
            //calculate color from RemoteViews
            Context context = HSApplication.getContext();
            RemoteViews content = new RemoteViews(context.getPackageName(),
                    R.layout.layout_fake_notification);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "OptimizerApplicationChannel");
            builder.setContent(content);
            Notification notification = builder.build();
            // Applying the RemoteViews to a FrameLayout parent builds a real view tree, so the
            // TextViews exist and report their current text colors.
            ViewGroup notificationView = (ViewGroup) notification.contentView.apply(context, new FrameLayout(context));
            TextView title = notificationView.findViewById(R.id.fake_title);
            TextView info = notificationView.findViewById(R.id.fake_info);
            // White is used whenever a view is missing.
            colorCache.put("KEY_TITLE_COLOR", title == null ? Color.WHITE : title.getCurrentTextColor());
            colorCache.put("KEY_INFO_COLOR", info == null ? Color.WHITE : info.getCurrentTextColor());
        } catch (Exception e) {
            DebugLogger.log("NotificationStyleManager", "getNotificationColorInternal e " + e);
            colorCache.put("KEY_TITLE_COLOR", Color.WHITE);
            colorCache.put("KEY_INFO_COLOR", Color.WHITE);
        }
        // The timestamp is set after both success and failure, so a failing sample is retried only
        // after another two seconds.
        lastUpdateTime = System.currentTimeMillis();
    }

    public int getInfoColor() {
        return getCachedColor("KEY_INFO_COLOR");
    }

    /**
     * The JVM initializes this nested class on the first getInstance call, which creates exactly
     * one instance lazily without explicit locking.
     */
    static class InstanceHolder {
        final static NotificationStyleManager INSTANCE = new NotificationStyleManager();
    }
}
