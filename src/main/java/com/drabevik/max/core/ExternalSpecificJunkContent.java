/*
 * Decides whether to push a notification saying that one app has generated a large amount of junk,
 * and builds and posts that notification. checkValid and the two battery request methods all
 * funnel into checkTimeAndScan, which applies the configured hour window, settings, cool-downs and
 * daily cap before running a junk scan that stores the chosen app in packageName and junkSize. The
 * trigger callbacks then log, record the display and call showNotification, which reads those same
 * fields, so a successful check has to run first on the same instance for the notification to name
 * an app and size.
 */
package com.drabevik.max.core;

import com.bridazo.test.R;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.Calendar;
import java.util.List;

public class ExternalSpecificJunkContent implements ContentChecker, BatteryStatusTrigger, BatteryBoostTrigger {

    /**
     * Prepends the current time to a comma-separated history of display times that
     * checkTimeAndScan later counts per day, and stores the same time as the last display of any
     * junk content for the interval check.
     */
    public final void recordDisplay() {
        JunkCleanStore.PrefStore.setString("PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME",
                System.currentTimeMillis() + "," + JunkCleanStore.PrefStore.getString("PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME", ""));
        JunkCleanStore.PrefStore.setLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", System.currentTimeMillis());
    }

    @Override
    public void onBatteryDisconnected() {
        AnalyticsLogger2.logContentShown("BatteryDisconnected", getContentName());
        BatteryState.recordShow();
        recordDisplay();
        showNotification("BatteryDisconnected");
    }

    @Override
    public void onBatteryStatusChanged() {
        AnalyticsLogger2.logContentShown("BatteryStatusChanged", getContentName());
        BatteryState.recordShow();
        recordDisplay();
        showNotification("BatteryStatusChanged");
    }

    @Override
    public void onUserPresent() {
        AnalyticsLogger2.logContentShown("UserPresent", getContentName());
        AnalyticsLogger2.recordShow();
        recordDisplay();
        showNotification("UserPresent");
    }

    public int scanResult;

    @Override
    public void checkValid(final ContentChecker.Callback callback) {
        // A value of -1 from fetchValidExternalWay rejects at once without scanning; any other
        // value is kept in scanResult and the full check runs.
        scanResult = ExternalControlUtils.fetchValidExternalWay();
        if (scanResult == -1) {
            callback.onResult(false);
        } else {
            checkTimeAndScan(new CheckCallback() {
                @Override
                public void onResult(boolean valid) {
                    callback.onResult(valid);
                }
            });
        }
    }

    public final void checkTimeAndScan(final CheckCallback callBack) {
        int startTimeConfig = RemoteConfig2.getInt(18, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AppsCreateJunk", "StartTimePoint");
        int endTimeConfig = RemoteConfig2.getInt(23, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AppsCreateJunk", "EndTimePoint");
        // Despite its name this holds the hour of the day, 0 to 23.
        final int currentTimeMillis = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // The window includes the start hour and excludes the end hour: with start 18 and end 23,
        // hours 18 to 22 pass and hour 23 fails.
        if (currentTimeMillis < startTimeConfig || currentTimeMillis >= endTimeConfig) {
            callBack.onResult(false);
            String reason = "ExternalSpecificJunkFoundContent checkValid(final CallBack callBack) isValid: false, reason: startTimeConfig: " + startTimeConfig
                    + ", endTimeConfig: " + endTimeConfig + ", currentTimeMillis: " + currentTimeMillis;
            return;
        }

        if (!SettingProvider.isExternalContentEnabled(HSApplication.getContext())) {
            callBack.onResult(false);
            return;
        }

        // Rejects when the last real clean happened less than 30 minutes, 1,800,000 ms, ago.
        if (System.currentTimeMillis() - JunkCleanStore.getRealCleanTime() < 30 * 60 * 1000L) {
            callBack.onResult(false);
            return;
        }

        boolean enable = RemoteConfig2.getBoolean(true, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AppsCreateJunk", "Enable");
        if (!enable) {
            callBack.onResult(false);
            return;
        }

        // keep only today's display records and count them
        int todayDisplayCount = 0;
        String includeStr = JunkCleanStore.PrefStore.getString("PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME", "");
        String newSetStr = "";
        // The stored history is cleared before the loop and rebuilt inside it, so records from
        // earlier days are dropped; each kept record is prepended, which reverses their order.
        JunkCleanStore.PrefStore.setString("PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME", newSetStr);
        if (!TextUtils.isEmpty(includeStr)) {
            String[] recordTimeArray = includeStr.split(",");
            for (String recordTime : recordTimeArray) {
                // Every entry must parse as a long; a non-numeric entry makes Long.valueOf throw a
                // NumberFormatException.
                if (DateUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(recordTime))) {
                    todayDisplayCount++;
                    newSetStr = recordTime + "," + JunkCleanStore.PrefStore.getString("PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME", "");
                    JunkCleanStore.PrefStore.setString("PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME", newSetStr);
                }
            }
        }

        int displayCountLimitPerDay = RemoteConfig2.getInt(1, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AppsCreateJunk", "DisplayCountLimitPerDay");
        // With a limit of 1, a single display earlier today blocks any further one until the day
        // changes.
        if (todayDisplayCount >= displayCountLimitPerDay) {
            callBack.onResult(false);
            String reason = "ExternalSpecificJunkFoundContent checkValid(final CallBackWrapper callback) isValid: false, reason: todayDisplayCount = " + todayDisplayCount;
            return;
        }
        // Measures time since any junk content was last shown; with an interval of 3 hours the
        // threshold is 10,800,000 ms, and a stored 0, meaning nothing shown yet, passes for any
        // normal interval.
        long timeInterval = System.currentTimeMillis() - JunkCleanStore.PrefStore.getLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", 0);
        int hours = RemoteConfig2.getInt(3, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "TimeIntervalInHour");
        if (timeInterval < hours * 60 * 60 * 1000) {
            callBack.onResult(false);
            return;
        }

        JunkScanManager3.getInstance().startScanWithoutProgress(new JunkScanManager3.ScanListener() {
            // The ignore list is read once, when the listener is created, not on each result.
            public List<String> ignoreList = JunkCleanStore.getSystemJunkIgnoreList();

            @Override
            public void onSucceeded(List<HSAppSysCache> filteredItems, long totalJunkSize) {
                // With no app chosen yet, picks the non-ignored item with the largest size; once
                // chosen, later scans only refresh that app's size, which drops to 0 if the app is
                // now ignored and keeps its old value if the scan no longer lists it.
                if (TextUtils.isEmpty(packageName)) {
                    for (HSAppSysCache item : filteredItems) {
                        if (!ignoreList.contains(item.getPackageName())) {
                            // The strict comparison keeps the first of several equally large
                            // items.
                            if (junkSize < item.getSize()) {
                                junkSize = item.getSize();
                                packageName = item.getPackageName();
                            }
                        }
                    }
                } else {
                    if (!ignoreList.contains(packageName)) {
                        for (HSAppSysCache item : filteredItems) {
                            if (TextUtils.equals(packageName, item.getPackageName())) {
                                junkSize = item.getSize();
                            }
                        }
                    } else {
                        junkSize = 0;
                    }
                }

                // The configured value is multiplied by 1024, so a configured 51200 gives a
                // threshold of 52,428,800 in the same unit as the item sizes.
                long triggerValue = 1024 * RemoteConfig2.getInt(50 * 1024, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AppsCreateJunk", "TriggerValue");
                if (junkSize < triggerValue) {
                    callBack.onResult(false);
                    String reason = "ExternalSpecificJunkFoundContent checkValid() HSAppSysCacheManager.getInstance().startScanWithoutProgress() onSucceeded() isValid: false, reason: specificJunkSize: " + junkSize;
                } else {
                    JunkCleanStore.setCleanValidInCurrentSession(false);
                    callBack.onResult(true);
                }
            }

            @Override
            public void onFailed(int callbackAction, String errorMessage) {
                callBack.onResult(false);
                String reason = "ExternalSpecificJunkFoundContent checkValid() HSAppSysCacheManager.getInstance().startScanWithoutProgress() onFailed() isValid: false, reason: junk scan fail failMsg: " + errorMessage;
            }
        });
    }

    public final void showNotification(String placementName) {
        NotificationManager notificationMgr = (NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
        // The intent opens MainActivity on the junk function and carries the placement and content
        // names for the launched screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", getContentName());
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + getContentName());
        // The same number serves as pending-intent request code and notification id;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with this request
        // code, so the latest placement name wins.
        final PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.getContext(), 803009, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(HSApplication.getContext().getPackageName(), com.bridazo.test.R.layout.notification_external_content_no_iconsub_layout);
        Bitmap bitmap = DimensionUtils.decodeBitmap(HSApplication.getContext(), com.bridazo.test.R.drawable.colorful_trash, DimensionUtils.dpToPx(40), DimensionUtils.dpToPx(40));
        remoteViews.setImageViewBitmap(R.id.icon, bitmap);
        // The app icon is set only when one is found for packageName; otherwise that view is left
        // as the layout defines it.
        Drawable drawable = AppIconUtils.getAppIcon(packageName);
        if (drawable != null) {
            remoteViews.setImageViewBitmap(R.id.app_icon, DimensionUtils.drawableToBitmap(drawable));
        }
        FileSizeFormatter FileSizeFormatter = new FileSizeFormatter(junkSize);
        String queryName = AppConfigProvider.getInstance().getAppName(packageName);
        if (TextUtils.isEmpty(queryName)) {
            queryName = "";
        }
        String appName = queryName;
        // The app name's position inside the formatted message is located so that only that part
        // gets the blue span below.
        int appNameIndex = HSApplication.getContext().getString(com.bridazo.test.R.string.x_has_generated_x_of_junk, appName, FileSizeFormatter.sizeText).indexOf(appName);
        SpannableString spannableString = new SpannableString(HSApplication.getContext().getString(com.bridazo.test.R.string.x_has_generated_x_of_junk, appName, FileSizeFormatter.sizeText));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFF4285F4);
        spannableString.setSpan(foregroundColorSpan, appNameIndex, appNameIndex + appName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        remoteViews.setTextViewText(R.id.desc_head, spannableString);
        remoteViews.setTextViewText(R.id.clean_button, HSApplication.getContext().getString(com.bridazo.test.R.string.clean));
        remoteViews.setOnClickPendingIntent(R.id.clean_button, pendingIntent);

        // setWhen(0) fixes the timestamp at 0; auto-cancel is set on the builder and again on the
        // flags, so a tap dismisses it.
        Notification notification = NotificationHelper.createBuilder(HSApplication.getContext(), "JunkClean").setSmallIcon(com.bridazo.test.R.drawable.notification_system_small_icon_junk).setContent(remoteViews).setContentIntent(pendingIntent).setAutoCancel(true).setWhen(0).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        // Removes any earlier notification with this id before the new one is posted.
        notificationMgr.cancel(803009);
        try {
            notificationMgr.notify(803009, notification);
        } catch (SecurityException e) {
            if (BuildUtils.isDebug()) {
                throw e;
            }
        }
    }

    @NonNull
    @Override
    public String getContentName() {
        return "JunkExternalSpecificJunkFound";
    }

    @Override
    public void requestStatusBoost(final BatteryStatusTrigger.Callback callback) {
        // Runs the full check only when BatteryState allows a show, otherwise reports false at
        // once without scanning.
        if (BatteryState.canShow()) {
            checkTimeAndScan(new CheckCallback() {
                @Override
                public void onResult(boolean valid) {
                    callback.onResult(valid);
                }
            });
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public void requestBatteryBoost(final BatteryBoostTrigger.Callback callback) {
        // Same gate as requestStatusBoost, so both battery paths share the hour window, caps and
        // scan of checkTimeAndScan.
        if (BatteryState.canShow()) {
            checkTimeAndScan(new CheckCallback() {
                @Override
                public void onResult(boolean valid) {
                    callback.onResult(valid);
                }
            });
        } else {
            callback.onResult(false);
        }
    }

    public interface CheckCallback {
        void onResult(boolean valid);
    }
    /**
     * Filled by the scan in checkTimeAndScan and read by showNotification; they persist between
     * checks, so the first chosen app stays the target of later checks.
     */
    public long junkSize;
    public String packageName;

}
