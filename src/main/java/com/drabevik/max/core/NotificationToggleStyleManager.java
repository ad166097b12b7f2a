/*
 * Picks the text color for the notification toggle from a stored style preference, a ROM check, or
 * colors read from a sample notification. getColor() is the entry point. It checks the preference
 * first, then the ROM name, and only then the cache that loadColors() fills and refreshes at most
 * every two seconds. getInstance() returns one shared instance, created by the holder class on
 * first use.
 */
package com.drabevik.max.core;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;

import java.util.Map;

public class NotificationToggleStyleManager {
    private static final String PREF_FILE = "optimizer_notification_toggle_style_manager";
    private static final String PREF_NOTIFICATION_TOGGLE_STYLE = "PREF_NOTIFICATION_TOGGLE_STYLE";

    private static final String KEY_TITLE_COLOR = "KEY_TITLE_COLOR";
    private static final String KEY_INFO_COLOR = "KEY_INFO_COLOR";

    /**
     * Only loadColors() fills this, and only under the title and info keys.
     */
    public Map<String, Integer> colorCache = new ArrayMap<>(2);
    /**
     * This starts at 0, so the first getColor() that reaches the cache always loads.
     */
    public long lastLoadTime;

    public NotificationToggleStyleManager() {
    }

    public static NotificationToggleStyleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static int getToggleStyle() {
        // Style 0 is returned when nothing has been stored.
        return PrefsManager.getPrefs(HSApplication.getContext(), PREF_FILE).getInt(PREF_NOTIFICATION_TOGGLE_STYLE, 0);
    }

    public static void setToggleStyle(int toggleStyle) {
        PrefsManager.getPrefs(HSApplication.getContext(), PREF_FILE).putInt(PREF_NOTIFICATION_TOGGLE_STYLE, toggleStyle);
    }

    public int getInfoColor() {
        return getColor(KEY_INFO_COLOR);
    }

    public final void loadColors() {
        try {
            Context context = HSApplication.getContext();
            // Builds a notification from a sample layout and applies its RemoteViews into a
            // throwaway FrameLayout, so the text colors can be read back from real views.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.bridazo.test.R.layout.layout_fake_notification);
            Notification notification = new NotificationCompat.Builder(context, "OptimizerApplicationChannel").setContent(remoteViews).build();
            ViewGroup contentView = (ViewGroup) notification.contentView.apply(context, new FrameLayout(context));
            TextView titleView = contentView.findViewById(R.id.fake_title);
            TextView infoView = contentView.findViewById(R.id.fake_info);

            // A missing view, or any exception while building, falls back to white.
            colorCache.put(KEY_TITLE_COLOR, titleView == null ? Color.WHITE : titleView.getCurrentTextColor());
            colorCache.put(KEY_INFO_COLOR, infoView == null ? Color.WHITE : infoView.getCurrentTextColor());
        } catch (Exception e) {
            String logMessage = "getNotificationColorInternal e " + e;
            colorCache.put(KEY_TITLE_COLOR, Color.WHITE);
            colorCache.put(KEY_INFO_COLOR, Color.WHITE);
        }
        lastLoadTime = System.currentTimeMillis();
    }

    public final int getColor(String colorName) {
        int toggleStyle = getToggleStyle();
        // Styles 1 and 2 return fixed light and dark color resources; any other value falls
        // through to the automatic paths.
        if (toggleStyle == 1) {
            return ContextCompat.getColor(HSApplication.getContext(), com.bridazo.test.R.color.notification_toggle_light_text_color);
        } else if (toggleStyle == 2) {
            return ContextCompat.getColor(HSApplication.getContext(), com.bridazo.test.R.color.notification_toggle_dark_text_color);
        }

        if (DeviceChecker.getRomName().startsWith("EmotionUI_3")
                || DeviceChecker.getRomName().startsWith("EmotionUI_4")) {
            return Color.parseColor("#DCE1E1");
        }

        // A call 1500 ms after the last load uses the cache; a call at 2500 ms reloads first.
        if (System.currentTimeMillis() - lastLoadTime > 2 * 1000) {
            loadColors();
        }
        // Only the two keys that loadColors() writes have entries, so any other name gives null
        // and the unboxing to int throws.
        return colorCache.get(colorName);
    }

    public static class SingletonHolder {
        public static final NotificationToggleStyleManager INSTANCE = new NotificationToggleStyleManager();
    }
}
