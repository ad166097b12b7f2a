/*
 * Shows the first splash interstitial and logs its views and clicks by where the launch came from.
 * run activates and fetches the "Splash" placement and shows the first ad with a
 * SplashInterstitialListener, which calls trackView and trackClick back on this task and later
 * moves the activity on to enterAdRunnable. When no ad is fetched or showing throws, run moves on
 * by itself. Both tracking methods read EXTRA_KEY_FUNCTION_NAME_JUMP_TO from the activity's intent
 * at callback time; it is still present then, because jumpRunnable removes it only after the chain
 * reaches routing.
 */
package com.bridazo.test;

import android.text.TextUtils;

import com.drabevik.max.core.ActivityHelper;
import com.drabevik.max.core.InterstitialAdWrapper;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.Analytics;

import java.util.List;

public class SplashInterstitialTask implements Runnable {
    /**
     * The activity whose intent is read for tracking and whose navigate moves the chain on; the
     * listener reaches it through this field too.
     */
    public final EnterAppActivity activity;

    public SplashInterstitialTask(EnterAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActivityHelper.activate("Splash");
        final List<InterstitialAdWrapper> splashAds = ActivityHelper.fetch("Splash");
        if (!splashAds.isEmpty()) {
            // Only the first ad in the list is used.
            InterstitialAdWrapper ad = splashAds.get(0);
            try {
                ad.setInterstitialAdListener(new SplashInterstitialListener(this, ad));
                ad.show(activity);
                // The return leaves further progress to the listener's close or failure callback.
                return;
            } catch (Exception e) {
            }
        }
        activity.navigate(activity.enterAdRunnable);
    }

    /**
     * Logs a view only for a non-empty jump extra; a cold start, or a value with no case below,
     * logs nothing.
     */
    public final void trackView() {
        String origin = activity.getIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
        if (TextUtils.isEmpty(origin)) {
            return;
        }
        // Each known value maps to one whichfunc label for the same view event.
        switch (origin) {
            case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Viewed", "whichfunc", "notiorganizer");
                break;
            case "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Viewed", "whichfunc", "noticenter_junk");
                break;
            case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Viewed", "whichfunc", "noticenter_private");
                break;
            case "EXTRA_VALUE_WE_CHAT_CLEAN":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Viewed", "whichfunc", "wechatclean");
                break;
            case "EXTRA_VALUE_CLEAN_WHATS_APP":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Viewed", "whichfunc", "whatsapp");
                break;
            case "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Viewed", "whichfunc", "appcache");
                break;
            case "EXTRA_VALUE_DAILY_NEWS":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Viewed", "whichfunc", "dailynews");
                break;
            case "EXTRA_VALUE_SECURITY":
            case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Viewed", "whichfunc", "clipboard");
                break;
            case "EXTRA_VALUE_FILE_SCAN":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Viewed", "whichfunc", "filescan");
                break;
            case "EXTRA_VALUE_CLEAN_DOWNLOAD":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Viewed", "whichfunc", "clean downloads");
                break;
            case "EXTRA_VALUE_SAFE_BOX":
                String openWay = "ShortCut";
                String entryName = activity.getIntent().getStringExtra("EXTRA_ORIGIN_NAME");
                // The constant comes first, so a missing EXTRA_ORIGIN_NAME falls to safebox_push;
                // only exactly "ShortCut" gives safebox_shortcut, and the topic event below
                // follows in both cases.
                if (openWay.equals(entryName)) {
                    AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Viewed", "whichfunc", "safebox_shortcut");
                } else {
                    AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Viewed", "whichfunc", "safebox_push");
                }
                Analytics.logTopicEvent("SAFEBOX_TOPIC_ID", "interstitial_ads_view");
                break;
        }
    }

    /**
     * Follows trackView for clicks, with the same early return on an empty extra and the same safe
     * box split.
     */
    public final void trackClick() {
        String what = activity.getIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
        if (TextUtils.isEmpty(what)) {
            return;
        }
        switch (what) {
            case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Clicked", "whichfunc", "notiorganizer");
                break;
            case "EXTRA_VALUE_SECURITY":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Clicked", "whichfunc", "clipboard");
                break;
            case "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Clicked", "whichfunc", "noticenter_junk");
                break;
            case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Clicked", "whichfunc", "noticenter_private");
                break;
            case "EXTRA_VALUE_WE_CHAT_CLEAN":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Clicked", "whichfunc", "wechatclean");
                break;
            case "EXTRA_VALUE_CLEAN_WHATS_APP":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Clicked", "whichfunc", "whatsapp");
                break;
            case "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Clicked", "whichfunc", "appcache");
                break;
            case "EXTRA_VALUE_DAILY_NEWS":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Clicked", "whichfunc", "dailynews");
                break;
            case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Clicked", "whichfunc", "clipboard");
                break;
            case "EXTRA_VALUE_FILE_SCAN":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Clicked", "whichfunc", "filescan");
                break;
            case "EXTRA_VALUE_CLEAN_DOWNLOAD":
                AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Clicked", "whichfunc", "clean downloads");
                break;
            case "EXTRA_VALUE_SAFE_BOX":
                String how = "ShortCut";
                String detail = activity.getIntent().getStringExtra("EXTRA_ORIGIN_NAME");
                // As in trackView, a null origin name gives safebox_push.
                if (how.equals(detail)) {
                    AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Clicked", "whichfunc", "safebox_shortcut");
                } else {
                    AnalyticsLogger.logEventWithParams("ExternalPush_InterstitialAd_Clicked", "whichfunc", "safebox_push");
                }
                Analytics.logTopicEvent("SAFEBOX_TOPIC_ID", "interstitial_ads_click");
                break;
        }
    }
}
