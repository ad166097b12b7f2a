/*
 * Decides whether to post a memory-boost notification and posts it. Each of the three request
 * methods applies its own gate (the external way for requestBoost, BatteryState.canShow for the
 * battery ones), then defers to checkConditions, which runs an ordered chain of checks and reports
 * through a callback. As a side effect, checkConditions fills displayCount and memoryUsedPercent,
 * which the show callbacks (onUserPresent, onBatteryDisconnected, onBatteryStatusChanged) read.
 * They persist the count, build the notification text from the percent, and then zero the percent,
 * so a check must run before each show.
 */
package com.drabevik.max.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.setting.SettingProvider;

public class ExternalMemoryBoostNotifier implements BoostTrigger, BatteryBoostTrigger, BatteryStatusTrigger {
    public interface BoolCallback {
        void onResult(boolean bool);
    }

    /**
     * Holds the last value from ExternalControlUtils.fetchValidExternalWay; requestBoost rejects
     * -1 and 3.
     */
    public int lastTriggerState;
    /**
     * Set by checkConditions, shown in the description text, and reset to 0 after every show.
     */
    public int memoryUsedPercent = 0;
    /**
     * Today's display count as computed by the latest checkConditions; saveDisplayRecord writes it
     * back to prefs.
     */
    public int displayCount;

    public final SpannableString buildDescriptionText() {
        String display = String.format(HSApplication.getContext().getString(R.string.external_memory_boost_title_text_new), memoryUsedPercent);

        // indexOf finds the first occurrence of the number in the formatted text; if the number is
        // missing, no colour is applied.
        int offset = display.indexOf(String.valueOf(memoryUsedPercent));

        SpannableString spannableString = new SpannableString(display);
        if (offset >= 0) {
            // The span covers the digits plus one following character; for example, 75 at offset
            // 10 colours the range from 10 to 13.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f25555")), offset, offset + String.valueOf(memoryUsedPercent).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public void requestBoost(final BoostTrigger.Callback callback) {
        lastTriggerState = ExternalControlUtils.fetchValidExternalWay();
        // These two states fail immediately, without running the shared condition checks.
        if (lastTriggerState == -1 || lastTriggerState == 3) {
            callback.onResult(false);
            return;
        }
        checkConditions(new BoolCallback() {
            @Override
            public void onResult(boolean bool) {
                callback.onResult(bool);
            }
        });
    }

    @Override
    public void onUserPresent() {
        AnalyticsLogger2.logContentShown("UserPresentDelayed", getContentName());
        AnalyticsLogger2.recordShow();
        saveDisplayRecord();
        showNotification("UserPresentDelayed");
        // Zeroing the percent means a show that is not preceded by a fresh check displays 0.
        memoryUsedPercent = 0;
    }

    @Override
    public void onBatteryDisconnected() {
        AnalyticsLogger2.logContentShown("BatteryDisconnected", getContentName());
        BatteryState.recordShow();
        saveDisplayRecord();
        showNotification("BatteryDisconnected");
        memoryUsedPercent = 0;
    }

    @Override
    public void onBatteryStatusChanged() {
        AnalyticsLogger2.logContentShown("BatteryStatusChanged", getContentName());
        BatteryState.recordShow();
        saveDisplayRecord();
        showNotification("BatteryStatusChanged");
        memoryUsedPercent = 0;
    }

    public final void showNotification(String placement) {
        Context context = HSApplication.getContext();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);

        intent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        intent.putExtra("EXTRA_CONTENT_NAME", "BoostExternalUserPresentMemoryBoost");
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_BoostExternalUserPresentMemoryBoost");

        // The request code also serves as the notification id, so each post replaces the previous
        // memory-boost notification.
        final int requestCode = 803019;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews content = new RemoteViews(context.getPackageName(), R.layout.notification_external_content_no_icon_layout);
        content.setImageViewBitmap(R.id.icon, DimensionUtils.createBitmap(context, R.drawable.svg_notification_system_memory_boost,
                DimensionUtils.dpToPx(40), DimensionUtils.dpToPx(40)));
        content.setTextViewText(R.id.desc_head, context.getString(R.string.tap_to_boost));
        content.setTextViewText(R.id.desc_sub, buildDescriptionText());
        content.setTextViewText(R.id.clean_button, context.getString(R.string.powerboost_immediately));
        content.setOnClickPendingIntent(R.id.clean_button, pendingIntent);

        Notification notification = NotificationHelper.createBuilder(context, "MemoryBoost")
                .setSmallIcon(R.drawable.notification_system_small_icon_memory_boost)
                .setContent(content).setContentIntent(pendingIntent).setAutoCancel(true).setWhen(0)
                .build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first removes any existing notification with this id before it is posted
        // again.
        notificationManager.cancel(requestCode);
        notificationManager.notify(requestCode, notification);
    }

    public final void saveDisplayRecord() {
        PrefsManager pm = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_boost_external_content");
        pm.putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
        // Stores the count computed by checkConditions, so calling this without a prior check
        // writes a stale count.
        pm.putInt("PREF_KEY_MEMORY_USED_DISPLAY_COUNT", displayCount);
    }

    public final void checkConditions(BoolCallback callback) {
        if (!SettingProvider.isExternalContentEnabled(HSApplication.getContext())) {
            callback.onResult(false);
            return;
        }

        // Rejects if a boost ran within the last 30 minutes (1,800,000 ms).
        if (System.currentTimeMillis() - NormalBoostProvider.getLastBoostTime() < (30 * 60 * 1000)) {
            // 最近 30 分钟内清理过，跳过这次清理
            callback.onResult(false);
            return;
        }

        if (!RemoteConfig2.getBoolean(false,
                "Application", "ContentRecommendRule", "ExternalContent", "Boost", "MemoryUsed", "Enable")) {
            //Not enable
            callback.onResult(false);
            return;
        }

        PrefsManager pm = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_boost_external_content");
        long lastDisplayTime = pm.getLong("PREF_KEY_LAST_DISPLAY_TIME", 0L);
        displayCount = pm.getInt("PREF_KEY_MEMORY_USED_DISPLAY_COUNT", 0);
        // The remote value is in hours; for example, 2 gives 7,200,000 ms. The default of 0 lets
        // any positive elapsed time pass.
        long lastDisplayInterval = RemoteConfig2.getInt(0,
                "Application", "ContentRecommendRule", "ExternalContent", "Boost", "TimeIntervalInHour") * 60 * 60 * 1000;

        long current = System.currentTimeMillis();
        // Requires strictly more than the interval; on the first run, lastDisplayTime is 0, so the
        // check passes.
        if (current - lastDisplayTime > lastDisplayInterval) {
            // lastDisPlayInterval 距上次展示已经大于最小展示间隔
        } else {
            // 没有过最小展示间隔
            callback.onResult(false);
            return;
        }
        int displayCountLimit = RemoteConfig2.getInt(0,
                "Application", "ContentRecommendRule", "ExternalContent", "Boost", "MemoryUsed", "DisplayCountLimitPerDay");
        // On the same day the count goes up only while it is below the limit, so the default limit
        // of 0 blocks every same-day repeat. On a new day the count restarts at 1. The field is
        // reloaded from prefs on each check, so an increment followed by a false result is never
        // persisted.
        if (DateUtils.isSameDay(System.currentTimeMillis(), lastDisplayTime)) {
            if (displayCount < displayCountLimit) {
                // 今天展示次数未达上限
                displayCount++;
            } else {
                // 今天展示次数已达上限
                callback.onResult(false);
                return;
            }
        } else {
            displayCount = 1;
        }

        int memoryUsedTriggerValue = RemoteConfig2.getInt(60,
                "Application", "ContentRecommendRule", "ExternalContent", "Boost", "MemoryUsed", "TriggerValue");

        // Multiplying by 100L before dividing keeps integer precision; for example, a total of
        // 4000 with 1000 available gives 3000*100/4000 = 75, which passes the default trigger of
        // 60.
        memoryUsedPercent = (int) ((MemoryInfoHelper.getTotalMemory() - MemoryInfoHelper.getAvailableMemory()) * 100L / MemoryInfoHelper.getTotalMemory());
        if (memoryUsedPercent >= memoryUsedTriggerValue) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }

    @NonNull
    @Override
    public String getContentName() {
        return "BoostExternalUserPresentMemoryBoost";
    }

    @Override
    public void requestBatteryBoost(final BatteryBoostTrigger.Callback callback) {
        // The battery paths skip the external-way check and gate on BatteryState.canShow instead.
        if (BatteryState.canShow()) {
            checkConditions(new BoolCallback() {
                @Override
                public void onResult(boolean bool) {
                    callback.onResult(bool);
                }
            });
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public void requestStatusBoost(final BatteryStatusTrigger.Callback callback) {
        if (BatteryState.canShow()) {
            checkConditions(new BoolCallback() {
                @Override
                public void onResult(boolean bool) {
                    callback.onResult(bool);
                }
            });
        } else {
            callback.onResult(false);
        }
    }
}
