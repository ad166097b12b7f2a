package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the done page (DonePageListActivity) at the end of a feature, and records the feature
 * clicks that lead there.
 */
public class ClickTracker {

    public interface Listener {
        void onDonePageStarted(long currentTimeMillis);
    }

    private static final String DONE_PAGE =
            "com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity";

    private static Listener listener;
    private static boolean clicked;

    public static void setListener(Listener doneListener) {
        listener = doneListener;
    }

    /** Starts the done page of the module with its toolbar title, label title and subtitle. */
    public static void startDonePage(Context context, String moduleName, String toolbarTitle,
                                     CharSequence labelTitle, CharSequence subtitle) {
        Intent intent = new Intent().setClassName(context, DONE_PAGE);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", subtitle);
        intent.putExtra("EXTRA_KEY_LOTTIE_TYPE", lottieType(moduleName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (listener != null) {
            listener.onDonePageStarted(System.currentTimeMillis());
        }
    }

    /** The done page background: 1 clean, 2 boost, 3 cool, 0 general. */
    private static int lottieType(String moduleName) {
        if ("JunkClean".equals(moduleName)) return 1;
        if ("MemoryBoost".equals(moduleName)) return 2;
        if ("CpuCooler".equals(moduleName)) return 3;
        return 0;
    }

    public static void showDonePage(Context context, String moduleName, String toolbarTitle,
                                    CharSequence labelTitle, CharSequence subtitle) {
        startDonePage(context, moduleName, toolbarTitle, labelTitle, subtitle);
    }

    public static void openDonePage(Context context, String moduleName, String toolbarTitle,
                                    CharSequence labelTitle, CharSequence subtitle) {
        startDonePage(context, moduleName, toolbarTitle, labelTitle, subtitle);
    }

    public static void showDoneNotification(Context context, String moduleName, String toolbarTitle,
                                            CharSequence labelTitle, CharSequence subtitle) {
        startDonePage(context, moduleName, toolbarTitle, labelTitle, subtitle);
    }

    public static void logClick(Context context, String moduleName, String toolbarTitle,
                                CharSequence labelTitle, CharSequence subtitle) {
        startDonePage(context, moduleName, toolbarTitle, labelTitle, subtitle);
    }

    public static void logEvent(Context context, String moduleName, String toolbarTitle,
                                CharSequence labelTitle, CharSequence subtitle) {
        startDonePage(context, moduleName, toolbarTitle, labelTitle, subtitle);
    }

    public static void report(Context context, String moduleName, String toolbarTitle,
                              CharSequence labelTitle, CharSequence subtitle) {
        startDonePage(context, moduleName, toolbarTitle, labelTitle, subtitle);
    }

    public static void reportEvent(Context context, String moduleName, String toolbarTitle,
                                   CharSequence labelTitle, CharSequence subtitle) {
        startDonePage(context, moduleName, toolbarTitle, labelTitle, subtitle);
    }

    // ---- feature clicks ----

    private static void click(String moduleName) {
        clicked = true;
        AnalyticsLogger.logEvent("Feature_Clicked", "Module", moduleName);
    }

    public static void trackClick(String moduleName) {
        click(moduleName);
    }

    public static void recordClick(String moduleName) {
        click(moduleName);
    }

    public static void logStart(String moduleName) {
        click(moduleName);
    }

    public static void logScreen(String moduleName) {
        click(moduleName);
    }

    public static void onFunctionEntered(String moduleName) {
        click(moduleName);
    }

    public static void prepareDonePage(String moduleName) {
        click(moduleName);
    }

    /** Whether a feature was clicked since the last {@link #clear()}. */
    public static boolean hasClicked() {
        return clicked;
    }

    public static void clear() {
        clicked = false;
    }

    /** The done page is shown: its listeners hear of it. */
    public static void record() {
        RemoteConfigManager2.getInstance().sendEvent("donepage_viewed");
    }

    /** Whether the done page shows an express ad: ads never fill in this build. */
    public static boolean isEnabled() {
        return false;
    }
}
