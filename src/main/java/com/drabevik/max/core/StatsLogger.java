package com.drabevik.max.core;

/**
 * The junk clean flow's switches (from the junk topic of the app's config) and its events, logged
 * under the junk topic.
 */
public class StatsLogger {

    private static final String TOPIC = "topic-7vj8k9r0n";
    private static final String PREF_KEY_DEEP_CLEAN_DIALOG_SHOWN = "PREF_KEY_DEEP_CLEAN_DIALOG_SHOWN";

    /** The scan and result on one screen (JunkScanResultActivity) rather than the classic scan screen. */
    public static boolean useScanResultPage() {
        return RemoteConfig.getBoolean(TOPIC, "scan_result_page", true);
    }

    public static boolean isStormCleanEnabled() {
        return RemoteConfig.getBoolean(TOPIC, "storm_clean", false);
    }

    public static boolean isStormAnimationEnabled() {
        return isStormCleanEnabled();
    }

    public static boolean shouldShowStorm() {
        return isStormCleanEnabled();
    }

    public static boolean useCompactSizeFormat() {
        return RemoteConfig.getBoolean(TOPIC, "compact_size", false);
    }

    public static boolean isDeepCleanDialogShown() {
        return JunkCleanStore.PrefStore.getBoolean(PREF_KEY_DEEP_CLEAN_DIALOG_SHOWN, false);
    }

    public static void setDeepCleanDialogShown() {
        JunkCleanStore.PrefStore.setBoolean(PREF_KEY_DEEP_CLEAN_DIALOG_SHOWN, true);
    }

    public static void onDeepCleanDialogShown() {
        setDeepCleanDialogShown();
        log("deepclean_alert_viewed");
    }

    /** An event of the flow; the ones from the first launch are marked so. */
    public static void logEvent(boolean fromLaunch, String event) {
        log(fromLaunch ? event + "_fromlaunch" : event);
    }

    public static void init() {
        log("firstscan_init");
    }

    public static void logStart() {
        log("scananime_started");
    }

    public static void logEnter() {
        log("scananime_result_viewed");
    }

    public static void logExit() {
        log("scananime_exit");
    }

    public static void logCancel() {
        log("scananime_cancel");
    }

    public static void logNextTime() {
        log("scananime_nexttime");
    }

    public static void logReset() {
        log("scananime_reset");
    }

    public static void logDone() {
        log("scananime_done");
    }

    public static void logDonePage() {
        log("donepage_viewed");
    }

    public static void logDetailPage() {
        log("detailpage_viewed");
    }

    public static void logBackPressed() {
        log("detailpage_back");
    }

    public static void onDetailPageOpened() {
        log("detailpage_opened");
    }

    public static void recordDetailPageViewed() {
        logDetailPage();
    }

    public static void onCleanClicked() {
        log("scananime_clean_click");
    }

    public static void recordCleanClicked() {
        log("detailpage_clean_click");
    }

    public static void recordCleanDone() {
        log("detailpage_clean_done");
    }

    private static void log(String event) {
        TopicEventLogger.logEvent(TOPIC, event);
    }
}
