/*
 * Decides whether to post a RAM-boost notification and posts it. Each request method answers
 * through its callback by combining a trigger-specific gate with shouldShowNotification. The
 * on-event methods then log, record the show, persist the display record, post the notification
 * and reset the RAM figure. shouldShowNotification leaves displayCount and ramUsedPercent as
 * fields, and the on-event methods persist and display those values, so a successful request must
 * come before the matching on-event call.
 */
package com.drabevik.max.core;

import com.bridazo.test.R;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.setting.SettingProvider;

/**
 * 功能描述: ExternalContent
 */
public class ExternalRamBoostNotifier implements BoostTrigger, BatteryBoostTrigger, BatteryStatusTrigger {
    /**
     * Set by shouldShowNotification and shown in the notification title; the on-event methods
     * reset it to 0 after posting.
     */
    public int ramUsedPercent;
    /**
     * Loaded from preferences and then incremented or reset to 1 by shouldShowNotification;
     * saveDisplayRecord writes it back.
     */
    public int displayCount;
    /**
     * Holds the result of fetchValidExternalWay; -1 means no usable external way, and the boost is
     * refused in that case.
     */
    public int lastResult;

    @Override
    public void onUserPresent() {
        // This path records its show through AnalyticsLogger2, while the battery paths record
        // theirs through BatteryState.
        AnalyticsLogger2.logContentShown("UserPresentDelayed", getContentName());
        AnalyticsLogger2.recordShow();
        saveDisplayRecord();
        showNotification( "UserPresentDelayed");
        ramUsedPercent = 0;
    }

    @Override
    @NonNull
    public String getContentName() {
        return "BoostExternalUserPresentRamBoost";
    }

    /**
     * The count and timestamp written here are what the next shouldShowNotification reads for its
     * interval and per-day limit checks.
     */
    public final void saveDisplayRecord() {
        PrefsManager prefs = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_boost_external_content");
        prefs.putInt("PREF_RAM_BOOST_DISPLAY_COUNT", displayCount);
        prefs.putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }

    @Override
    public void onBatteryStatusChanged() {
        AnalyticsLogger2.logContentShown("BatteryStatusChanged", getContentName());
        BatteryState.recordShow();
        saveDisplayRecord();
        showNotification("BatteryStatusChanged");
        ramUsedPercent = 0;
    }


    @Override
    public void requestBatteryBoost(BatteryBoostTrigger.Callback result) {
        // Because && short-circuits, shouldShowNotification and its changes to the fields run only
        // when BatteryState.canShow is true.
        result.onResult(BatteryState.canShow() && shouldShowNotification());
    }

    @Override
    public void onBatteryDisconnected() {
        // Uses the same placement name and recording as onBatteryStatusChanged.
        AnalyticsLogger2.logContentShown("BatteryStatusChanged", getContentName());
        BatteryState.recordShow();
        saveDisplayRecord();
        showNotification("BatteryStatusChanged");
        ramUsedPercent = 0;
    }

    @Override
    public void requestBoost(BoostTrigger.Callback result) {
        lastResult = ExternalControlUtils.fetchValidExternalWay();
        result.onResult(lastResult != -1 && shouldShowNotification());
    }


    @Override
    public void requestStatusBoost(BatteryStatusTrigger.Callback result) {
        result.onResult(BatteryState.canShow() && shouldShowNotification());
    }



    /**
     * Returns false at the first failed gate: the setting is off, the last boost was too recent,
     * the remote switch is off, the display interval has not passed, the daily count is used up,
     * or RAM use is too low. displayCount and ramUsedPercent may change even when the result is
     * false, and the boost flag is cleared only on true.
     */
    public final boolean shouldShowNotification() {
        if (!SettingProvider.isExternalContentEnabled(HSApplication.getContext())) {
            return false;
        }
        long current = System.currentTimeMillis();
        // 1800000 ms is 30 minutes since the last normal boost.
        if (current - NormalBoostProvider.getLastBoostTime() < 1800000L) {
            return false;
        }
        // The switch defaults to false, so content stays off when the remote value is absent.
        if (!RemoteConfig2.getBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "RAMUsed", "Enable")) {
            return false;
        }

        PrefsManager prefsManager = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_boost_external_content");
        long lastShowTime = prefsManager.getLong("PREF_KEY_LAST_DISPLAY_TIME", 0L);
        displayCount = prefsManager.getInt("PREF_RAM_BOOST_DISPLAY_COUNT", 0);

        // With the default 0 hours, only an interval greater than 0 ms is needed, and a first-ever
        // show (lastShowTime 0) always passes.
        int configTimeIntervalInHour = RemoteConfig2.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "TimeIntervalInHour");
        long timeInterval = current - lastShowTime;
        // Hours are converted to milliseconds in int arithmetic; for example 2 hours gives
        // 7,200,000 ms.
        if (timeInterval <= configTimeIntervalInHour * 60 * 60 * 1000) {
            return false;
        }

        // On the same day the count must be below the limit before it is incremented. For example,
        // with a limit of 3 and a stored count of 2, the show is allowed and the count becomes 3;
        // the next same-day check then fails. With the default limit of 0, every same-day show is
        // refused. A new day restarts the count at 1.
        int configDisplayCountLimit = RemoteConfig2.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "RAMUsed", "DisplayCountLimitPerDay");
        boolean isSameDay = DateUtils.isSameDay(current, lastShowTime);
        if (isSameDay) {
            if (displayCount >= configDisplayCountLimit) {
                return false;
            }
            displayCount++;
        } else {
            displayCount = 1;
        }

        int ramUsedPercentLimit = RemoteConfig2.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "RAMUsed", "TriggerPercentage");
        // The fraction is truncated to a whole percent; for example, 3 GB used of 4 GB gives 75.
        ramUsedPercent = (int) ((double) MemoryInfoHelper.getUsedMemory() / (double) MemoryInfoHelper.getTotalMemory() * 100.0);
        String message = "ramUsedPercent is " + ramUsedPercent;
        // With the default limit of 0, any usage passes.
        if (ramUsedPercent < ramUsedPercentLimit) {
            return false;
        }
        NormalBoostProvider.setBoostFlag(false);
        return true;
    }

    public final void showNotification(String placementName) {
        Context context = HSApplication.getContext();
        // These flags bring an existing MainActivity to the front instead of stacking a new copy,
        // and NEW_TASK allows starting it from the application context.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // These extras tell MainActivity to open the memory function and record that it was opened
        // from this external push and placement.
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);

        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", getContentName());
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BoostExternalUserPresentMemoryBoost");

        // The same ID serves as the PendingIntent request code and the notification ID, so each
        // post replaces the previous one; FLAG_UPDATE_CURRENT refreshes the extras of the existing
        // PendingIntent.
        int ID = 803020;
        PendingIntent contentIntent = PendingIntent.getActivity(context, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), com.bridazo.test.R.layout.notification_external_content_no_icon_layout);
        contentView.setImageViewBitmap(R.id.icon, DimensionUtils.createBitmap(context, com.bridazo.test.R.drawable.svg_notification_system_memory_boost, DimensionUtils.dpToPx(40), DimensionUtils.dpToPx(40)));
        // This formats the current ramUsedPercent, so the on-event methods must call
        // showNotification before they reset that field to 0.
        contentView.setTextViewText(R.id.desc_head, String.format(context.getString(com.bridazo.test.R.string.external_ram_boost_title_text), ramUsedPercent));
        contentView.setTextViewText(R.id.desc_sub, context.getString(com.bridazo.test.R.string.external_ram_boost_subtitle_text));
        contentView.setTextViewText(R.id.clean_button, context.getString(com.bridazo.test.R.string.memory_boost_caps));
        contentView.setOnClickPendingIntent(R.id.clean_button, contentIntent);

        NotificationCompat.Builder builder = NotificationHelper.createBuilder(context, "MemoryBoost");
        Notification notification = builder
                .setSmallIcon(com.bridazo.test.R.drawable.notification_system_small_icon_memory_boost)
                .setContent(contentView)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setWhen(0)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first removes any earlier notification with this ID before the new one is
        // posted.
        notificationManager.cancel(ID);
        notificationManager.notify(ID, notification);
    }
}
