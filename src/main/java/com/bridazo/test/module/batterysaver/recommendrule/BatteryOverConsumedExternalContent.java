/*
 * Decides whether to post a battery over-consumption notification, and posts it, for four
 * triggers: a level drop, a status change, a disconnect and a delayed user-present event. Each
 * check method applies its own gate, either the total push count or the external way, and then the
 * shared isContentValid chain, which ends in an asynchronous app-usage scan. isContentValid also
 * computes displayCount, which the process methods store through recordDisplay before
 * showNotification builds the notification. The notification alternates between two styles tracked
 * in preferences by DisplayState, and showNotification reads the style before saving it.
 */
package com.bridazo.test.module.batterysaver.recommendrule;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.charging.HSChargingManager;
import com.tormerio.device.common.HSAppUsageInfo;
import com.drabevik.max.cn.RemoteConfigUtils;
import com.drabevik.max.cn.DebugLogger;
import com.drabevik.max.cn.PreferenceHelper;
import com.drabevik.max.cn.ExternalWayHelper;
import com.drabevik.max.cn.ExternalPushRecorder;
import com.drabevik.max.cn.BatteryExternalCountHelper;
import com.drabevik.max.cn.BatteryDisconnectContent;
import com.drabevik.max.cn.BatteryLevelChangedContent;
import com.drabevik.max.cn.BatteryStatusChangedContent;
import com.drabevik.max.cn.UserPresentDelayedContent;
import com.drabevik.max.cn.EventLogger;
import com.drabevik.max.cn.TimeUtils;
import com.drabevik.max.cn.DimensionUtils;
import com.drabevik.max.cn.TopicLogger;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.utils.NotificationUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Battery over-consumption notification. Each trigger checks validity through isContentValid, and
 * the matching process method records and shows it.
 */
public class BatteryOverConsumedExternalContent
        implements BatteryDisconnectContent, BatteryLevelChangedContent, UserPresentDelayedContent, BatteryStatusChangedContent {

    @Retention(RetentionPolicy.RUNTIME)
    @interface PushState {
    }



    /**
     * Keeps the notification style number and whether the last one was clicked, in this content's
     * own preference file.
     */
    public static class DisplayState {
        static boolean isLastDisplayClicked() {
            return PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_battery_over_consumed_external_content")
                    .getBoolean("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_CLICKED", false);
        }

        static int getLastDisplayState() {
            return PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_battery_over_consumed_external_content")
                    .getInt("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_STATE", 0);
        }

        // Keeps the last style if it was clicked, otherwise alternates between 0 and 1
        static int getCurrentDisplayState() {
            // Example: last style 0, not clicked, gives 1; last style 1, clicked, stays 1.
            return isLastDisplayClicked() ? getLastDisplayState() : 1 - getLastDisplayState();
        }

        /**
         * Stores the style getCurrentDisplayState returns now and clears the clicked flag.
         * Afterwards getCurrentDisplayState returns the other style until the flag is set again,
         * so the style must be read before this call.
         */
        static void saveDisplayState() {
            PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_battery_over_consumed_external_content")
                    .putInt("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_STATE", getCurrentDisplayState());
            PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_battery_over_consumed_external_content")
                    .putBoolean("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_CLICKED", false);
        }
    }

    /**
     * Set by isContentValid and written by recordDisplay. A process call without a validation
     * first stores whatever value is left here, or 0.
     */
    private int     displayCount;

    /**
     * Receives the outcome of isContentValid, which comes at once from an early rejection or later
     * from the scan listener.
     */
    interface ContentValidCallback {
        void onValidated(boolean valid);
    }

    /**
     * Passes only when the total push count is under its limit and the level crosses down onto 19
     * or 49; the final answer then comes from isContentValid.
     */
    @Override
    public void batteryLevelChangedCheckValid(int preBatteryLevel, int curBatteryLevel, final BatteryLevelChangedContent.Callback callback) {
        DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent batteryLevelChangedCheckValid().");
        if (BatteryExternalCountHelper.isUnderTotalCount()) {
            // Example: 20 to 19 or 52 to 49 passes, while 19 to 18, 49 to 49 or 18 to 19 fails. &&
            // binds tighter than ||, so each level is paired with its own previous-level test.
            if (curBatteryLevel == 19 && preBatteryLevel > 19
                    || curBatteryLevel == 49 && preBatteryLevel > 49) {
                isContentValid(new ContentValidCallback() {
                    @Override
                    public void onValidated(boolean valid) {
                        callback.onResult(valid);
                    }
                });
            } else {
                callback.onResult(false);
            }
        } else {
            DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent batteryLevelChangedCheckValid(int preBatteryLevel, int curBatteryLevel) failed because of total count.");
            callback.onResult(false);
        }
    }

    @Override
    public void batteryDisconnectCheckValid(final BatteryDisconnectContent.Callback callback) {
        DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent batteryDisconnectCheckValid().");
        // Same total-count gate as the level trigger, with no level condition.
        if (BatteryExternalCountHelper.isUnderTotalCount()) {
            isContentValid(new ContentValidCallback() {
                @Override
                public void onValidated(boolean valid) {
                    callback.onResult(valid);
                }
            });
        } else {
            DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent batteryDisconnectCheckValid() failed because of total count.");
            callback.onResult(false);
        }
    }

    /**
     * This name is part of the event placement strings and of the notification intent extras.
     */
    @Override
    public String getContentName() {
        return "BatteryExternalUserPresentDelaydeABatteryOverConsumed";
    }

    @Override
    public void processOnBatteryLevelChanged(int preLevel, int curLevel) {
        DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent processOnBatteryLevelChanged().");
        // Counts this push toward the total that the level, status and disconnect checks test
        // before validating.
        BatteryExternalCountHelper.increaseTotalCount();
        recordDisplay("BatteryLevelChanged", "Notification");
        showNotification("BatteryLevelChanged");
    }

    @Override
    public void processOnBatteryStatusChanged() {
        DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent processOnBatteryStatusChanged().");
        BatteryExternalCountHelper.increaseTotalCount();
        recordDisplay("BatteryStatusChanged", "Notification");
        showNotification("BatteryStatusChanged");
    }

    @Override
    public void processOnBatteryDisconnected() {
        DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent processOnBatteryDisconnected().");
        BatteryExternalCountHelper.increaseTotalCount();
        recordDisplay("BatteryDisconnected", "Notification");
        showNotification("BatteryDisconnected");
    }

    @Override
    public void batteryStatusChangedCheckValid(final BatteryStatusChangedContent.Callback callback) {
        DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent batteryStatusChangedCheckValid().");
        if (BatteryExternalCountHelper.isUnderTotalCount()) {
            isContentValid(new ContentValidCallback() {
                @Override
                public void onValidated(boolean valid) {
                    callback.onResult(valid);
                }
            });
        } else {
            DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent batteryStatusChangedCheckValid() failed because of total count.");
            callback.onResult(false);
        }
    }

    @Override
    public void processOnUserPresentDelayed() {
        // Shows only when the external way is 1. It records the push with ExternalPushRecorder
        // instead of the total count, and any other way does nothing here.
        if (ExternalWayHelper.getExternalWay() == 1) {
            ExternalPushRecorder.record();
            recordDisplay("UserPresentDelayed", "Notification");
            showNotification("UserPresentDelayed");
        }
    }

    @Override
    public void checkValidDelayed(final UserPresentDelayedContent.Callback callback) {
        DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent checkValidDelayed().");
        // Only way -1 is rejected up front; unlike the other three triggers, this check does not
        // consult the total count.
        if (ExternalWayHelper.getExternalWay() == -1) {
            DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() externalWay is none , Result is false.");
            callback.onResult(false);
        } else {
            isContentValid(new ContentValidCallback() {
                @Override
                public void onValidated(boolean valid) {
                    callback.onResult(valid);
                }
            });
        }
    }

    /**
     * Runs local and remote-config checks first and reports false at the first one that fails.
     * Only when all of them pass does it start a scan, whose listener answers later. By the time
     * the scan starts, displayCount already holds the count this display will use.
     */
    private void isContentValid(final ContentValidCallback callback) {
        DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid().");

        Context context = HSApplication.getContext();
        if (!SettingProvider.isExternalContentEnabled(context)) {
            DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() Setting Switch is close.Return");
            callback.onValidated(false);
            return;
        }

        int currentDisplayState = DisplayState.getCurrentDisplayState();
        // Style 0 is allowed only when HSChargingManager.h().z() is 20 or less; style 1 skips this
        // test.
        if (currentDisplayState == 0 && HSChargingManager.h().z() > 20) {
            callback.onValidated(false);
            return;
        }

        if (!RemoteConfigUtils.getBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery",
                        "Enable"})) {
            DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() is not enabled in config , Result is false.");
            callback.onValidated(false);
            return;
        }

        // Rejects within 30 minutes (1,800,000 ms) of the provider's last clean time; for example,
        // a clean 29 minutes ago blocks and one 31 minutes ago passes.
        if (System.currentTimeMillis() - BatterySaverContentProvider.getLastCleanTime() < 30 * 60 * 1000) {
            DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() battery clean is not expired , Result is false.");
            callback.onValidated(false);
            return;
        }

        PreferenceHelper sharedPref = PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_battery_over_consumed_external_content");
        // With no stored time this reads 0, so the same-day test below is false and displayCount
        // restarts at 1.
        final long lastDisplayTime = sharedPref.getLong("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_TIME", 0L);
        displayCount = sharedPref.getInt("PREF_KEY_BATTERY_OVER_CONSUMED_DISPLAY_COUNT", 0);
        int remoteIntervalInHour = RemoteConfigUtils.getInt(0,
                new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery", "TimeIntervalInHour"});
        // Hours converted to milliseconds, e.g. 2 hours gives 7,200,000 ms; a display exactly at
        // that boundary is still rejected because the test uses <=.
        long timeInterval = remoteIntervalInHour * 60 * 60 * 1000;

        if (System.currentTimeMillis() - lastDisplayTime <= timeInterval) {
            DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() limited by TimeIntervalInHour , Result is false.");
            callback.onValidated(false);
            return;
        }

        int remoteDisplayCountMaxPerDay = RemoteConfigUtils.getInt(0,
                new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery",
                        "DisplayCountLimitPerDay"});
        // Example with a daily limit of 3: a stored count of 2 today becomes 3 and passes, while a
        // stored count of 3 today fails. The first display on a new day sets 1 without checking
        // the limit.
        if (TimeUtils.isSameDay(System.currentTimeMillis(), lastDisplayTime)) {
            if (displayCount < remoteDisplayCountMaxPerDay) {
                displayCount++;
            } else {
                DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() limited by displayCount >= maxDisplayCount , Result is false.");
                callback.onValidated(false);
                return;
            }
        } else {
            displayCount = 1;
        }

        // A scan already running is joined rather than restarted, and a successful scan under a
        // minute old answers at once.
        BatteryExternalContentScanHelper.getInstance().scanBattery(new BatteryExternalContentScanHelper.ScanListener() {
            @Override
            public void onScanSucceeded(List<HSAppUsageInfo> result) {
                String msg;
                int remoteappNumber = RemoteConfigUtils.getInt(0,
                        new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery",
                                "ConsumingBattery", "TriggerNumber"});
                if (result != null) {
                    // Valid when at least TriggerNumber apps are found; for example, 5 apps
                    // against a trigger of 3 pass and 2 fail.
                    if (result.size() >= remoteappNumber) {
                        // Runs during validation, not when the notification is shown.
                        BatterySaverContentProvider.setCleaned(false);
                        DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent ContentBatteryScanHelper return is True!!!");
                        callback.onValidated(true);
                        return;
                    } else {
                        msg = "BatteryOverConsumedExternalContent ContentBatteryScanHelper onSucceeded() restartAppsCount is not enough.restartAppsCount = " + result.size();
                    }
                } else {
                    msg = "BatteryOverConsumedExternalContent ContentBatteryScanHelper has problems and there is no result";

                }
                DebugLogger.log("EXTERNAL_RR_CONTENT", msg);
                callback.onValidated(false);
            }

            @Override
            public void onScanFailed() {
                callback.onValidated(false);
            }
        });
    }

    /**
     * Builds a custom-view notification that opens MainActivity at the battery-saver function,
     * with extras naming the trigger and this content, and posts it under a fixed id.
     */
    private void showNotification(String notificationCase) {
        DebugLogger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent showNotification()");

        NotificationManager nm = (NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
        intent.putExtra("EXTRA_PLACEMENT_NAME", notificationCase);
        intent.putExtra("EXTRA_CONTENT_NAME", getContentName());
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", notificationCase + "_" + getContentName());
        // FLAG_UPDATE_CURRENT with a fixed request code replaces the extras of an existing
        // matching PendingIntent, so the latest trigger name is the one delivered.
        PendingIntent pdingIntent = PendingIntent.getActivity(HSApplication.getContext(),
                803023, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews rv = new RemoteViews(HSApplication.getContext().getPackageName(),
                R.layout.notification_external_content_no_icon_layout);

        // Read before saveDisplayState below, since saving makes the next read return the other
        // style.
        int displayState = BatteryOverConsumedExternalContent.DisplayState.getCurrentDisplayState();
        rv.setImageViewBitmap(R.id.icon,
                DimensionUtils.getBitmap(HSApplication.getContext(),
                        (displayState == 0) ? R.drawable.svg_notification_system_battery_low : R.drawable.svg_notification_system_battery));
        rv.setOnClickPendingIntent(R.id.clean_button, pdingIntent);

        BatteryOverConsumedExternalContent.DisplayState.saveDisplayState();

        switch (displayState) {
            case 0:
                rv.setTextViewText(R.id.desc_head, buildLowBatterySpan());
                // The app count comes from a copy of the scan helper's cached results, which the
                // validation scan filled or reused.
                rv.setTextViewText(R.id.desc_sub, String.format(HSApplication.getContext().getResources().getString(R.string.external_battery_over_consumed_text), BatteryExternalContentScanHelper.getInstance().getScanResults().size()));
                rv.setTextViewText(R.id.clean_button, HSApplication.getContext().getString(R.string.battery_title));
                break;
            case 1:
                rv.setTextViewText(R.id.desc_head, HSApplication.getContext().getString(R.string.external_battery_over_consumed_quickly));
                rv.setTextViewText(R.id.desc_sub, String.format(HSApplication.getContext().getResources().getString(R.string.external_battery_over_consumed_text), BatteryExternalContentScanHelper.getInstance().getScanResults().size()));
                rv.setTextViewText(R.id.clean_button, HSApplication.getContext().getString(R.string.external_battery_save_button_check_immediately));
                break;
        }

        Notification n =
                NotificationUtils.createBuilder(HSApplication.getContext(),
                        "BatterySaver")
                        .setSmallIcon((displayState == 0) ? R.drawable.notification_system_small_icon_battery_low : R.drawable.notification_system_small_icon_battery_consume)
                        .setContent(rv)
                        .setContentIntent(pdingIntent)
                        .setAutoCancel(true)
                        .setWhen(0)
                        .build();
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        // Cancelling the same id first removes any earlier copy, so the notification is posted
        // anew rather than updated in place.
        nm.cancel(803023);
        nm.notify(803023, n);
        TopicLogger.logTopicEvent("topic-73nny7awu", "notification_view");
        TopicLogger.logEvent("external_content_sent");
    }

    /**
     * Logs the view event with placement, controller and OS version. It then saves the display
     * time and count that isContentValid reads on the next check.
     */
    private void recordDisplay(String placement , String controller) {
        EventLogger.logEvent("External_Content_Viewed",
                true,
                new String[]{"Placement_Content", placement + "_" + getContentName(),
                        "Placement_Content_Controller", placement + "_" + getContentName() + "_" + controller,
                        "osversion", Build.VERSION.SDK_INT + ""});

        PreferenceHelper sharedPref = PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_battery_over_consumed_external_content");
        sharedPref.putLong("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_TIME", System.currentTimeMillis());
        // Stores the count computed by the last isContentValid call. It runs before
        // showNotification in every process method.
        sharedPref.putInt("PREF_KEY_BATTERY_OVER_CONSUMED_DISPLAY_COUNT", displayCount);
    }

    /**
     * Colours the first "20" in the string red together with the one character after it; a string
     * without "20" is returned with no span.
     */
    private SpannableString buildLowBatterySpan() {
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#f25555"));
        String resultStrOrigin = HSApplication.getContext().getResources().getString(R.string.external_battery_lower_than_twenty);
        String replaceStr = String.valueOf(20);
        int start = resultStrOrigin.indexOf(replaceStr);

        SpannableString msp = new SpannableString(resultStrOrigin);
        if (start >= 0) {
            msp.setSpan(redSpan, start, start + replaceStr.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return msp;
    }
}
