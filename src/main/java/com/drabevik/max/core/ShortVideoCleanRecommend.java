package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Offers a short-video cleaning recommendation at several placements. isValid gates it on a remote
 * flag, a minimum interval since the last show, the junk clean state, a skip check and a minimum
 * junk size. The show methods open a ContentDialog that reports a view on opening and a click on
 * its action button. reportView stores the show time that isValid later reads, so showing the
 * dialog suppresses it for the configured interval.
 */
public final class ShortVideoCleanRecommend implements RecommendPlacement, RecommendLifecycle, RecommendChecker, AppLaunchContent {

    @Override
    public boolean canShow(String key) {
        return isValid();
    }

    @Override
    public String getPlacement() {
        return "ShortVideoClean";
    }

    @Override
    public boolean isValid() {
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", getPlacement(), "Enable")) {
            return false;
        }


        // This timestamp is written by reportView when the dialog is shown; it reads 0 before the
        // first show, so the interval check passes.
        long lastClickTime = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_short_video_clean_content").getLong("PREF_KEY_LAST_SHOW_TIME", 0L);
        int showInterval = RemoteConfig.getInt(3, "Application", "ContentRecommendRule", "Content", getPlacement(), "TimeIntervalInHour");
        // The default of 3 hours becomes 10,800,000 ms; the 60L factor makes the product a long,
        // and an elapsed time exactly equal to the interval still blocks.
        if (System.currentTimeMillis() - lastClickTime <= showInterval * 60L * 60 * 1000) {
            return false;
        }


        if (JunkCleanStore.isCleanValidInCurrentSession()) {
            return false;
        }

        if (ResourceUtils.shouldSkipRecommend()) {
            return false;
        }


        int junkSizeMByte = RemoteConfig.getInt(20, "Application", "ContentRecommendRule", "Content", getPlacement(), "JunkSizeMByte");
        // The default of 20 MB becomes 20 * 1024 * 1024 = 20,971,520 bytes of junk needed for the
        // recommendation to pass.
        if (ResourceUtils.getJunkSize() < junkSizeMByte * 1024 * 1024) {
            String message = "ShortVideoCleanContent checkValid: junkSizeMByte < " + junkSizeMByte;

            return false;
        }

        return true;
    }


    /**
     * Stores the show time first, so that isValid fails for the configured interval even if
     * logging fails later.
     */
    public final void reportView(String placement) {
        PrefsManager.getInstance(HSApplication.getContext(), "optimizer_short_video_clean_content")
                .putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());

        AnalyticsLogger.logEvent("ContentRecommend_Viewed", "Place_Function", placement + "_" + getPlacement());
        String eventValue = null;
        // Only these four placements add a topic event; any other placement logs just the general
        // view event.
        switch (placement) {
            case "MainBackLauncher":
                eventValue = "mainback_view";
                break;
            case "DoneBackMain":
                eventValue = "doneback_view";
                break;
            case "AppLaunch":
                eventValue = "applaunch_view";
                break;
            case "MainIdle":
                eventValue = "mainidle_view";
                break;
        }
        if (eventValue != null) {
            Analytics.logTopicEvent("topic-7lk97qves", eventValue);
        }
    }

    /**
     * Mirrors reportView for clicks but does not change the stored show time.
     */
    public final void reportClick(String placement) {
        AnalyticsLogger.logEvent("ContentRecommend_Clicked", "Place_Function", placement + "_" + getPlacement());
        String eventValue = null;
        switch (placement) {
            case "MainBackLauncher":
                eventValue = "mainback_click";
                break;
            case "DoneBackMain":
                eventValue = "doneback_click";
                break;
            case "AppLaunch":
                eventValue = "applaunch_click";
                break;
            case "MainIdle":
                eventValue = "mainidle_click";
                break;
        }
        if (eventValue != null) {
            Analytics.logTopicEvent("topic-7lk97qves", eventValue);
        }
    }


    @Override
    public void release() {

    }

    @Override
    public void showDoneBack(HSAppCompatActivity appCompatActivity) {
        showIdleDialog(appCompatActivity, "DoneBackMain");
    }

    @Override
    public void showMainBack(HSAppCompatActivity appCompatActivity) {
        showIdleDialog(appCompatActivity, "MainBackLauncher");
    }

    @Override
    public void showMainIdle(HSAppCompatActivity appCompatActivity) {
        showIdleDialog(appCompatActivity, "MainIdle");
    }


    /**
     * Used by the done-back, main-back and main-idle entry points; unlike show, the dialog has no
     * title and uses a different icon.
     */
    public final void showIdleDialog(final HSAppCompatActivity appCompatActivity, final String checkPlacement) {
        reportView(checkPlacement);

        final FileSizeFormatter sizeBuilder = new FileSizeFormatter(ResourceUtils.getJunkSize());
        String junSizeStr = sizeBuilder.text;
        String shortVideoDescText = appCompatActivity.getString(R.string.short_video_inner_fun_desc, junSizeStr);
        final ContentDialog dialog = new ContentDialog(appCompatActivity);
        dialog.setIconRes(R.drawable.specific_clean_short_video_ic_inner_fun_dialog);
        dialog.setDescription(dialog.formatDescription(shortVideoDescText, junSizeStr));
        String btnText = appCompatActivity.getString(R.string.short_video_inner_fun_action);
        dialog.setActionText(btnText);
        dialog.setActionListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Reports the click first, then starts cleaning, then closes the dialog.
                reportClick(checkPlacement);

                ResourceUtils.startShortVideoClean(appCompatActivity);
                appCompatActivity.dismissCurrentDialog();
                return Unit.INSTANCE;
            }
        });
        appCompatActivity.showDialog(dialog);
    }


    /**
     * Builds the app-launch dialog: it has the same description and action as the idle dialog,
     * plus a title and its own icon, and it reports under "AppLaunch".
     */
    @Override
    public void show(final HSAppCompatActivity activity) {
        reportView("AppLaunch");
        final FileSizeFormatter sizeBuilder = new FileSizeFormatter(ResourceUtils.getJunkSize());
        String junSizeStr = sizeBuilder.text;
        String shortVideoDescText = activity.getString(R.string.short_video_inner_fun_desc, junSizeStr);

        final ContentDialog dialog = new ContentDialog(activity);
        dialog.setIconRes(R.drawable.specific_clean_short_video_img_app_launch);
        String shortVideoDialogTitle = activity.getString(R.string.short_video_cleaner_title);
        dialog.setTitle(shortVideoDialogTitle);
        dialog.setDescription(dialog.formatDescription(shortVideoDescText, junSizeStr));
        String btnText = activity.getString(R.string.short_video_inner_fun_action);
        dialog.setActionText(btnText);
        dialog.setActionListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                reportClick("AppLaunch");

                ResourceUtils.startShortVideoClean(activity);
                activity.dismissCurrentDialog();
                return Unit.INSTANCE;
            }
        });
        activity.showDialog(dialog);
    }


    /**
     * Runs isValid synchronously and passes the result straight to the callback.
     */
    @Override
    public void checkValid(Callback callback) {
        callback.onResult(isValid());
    }

}
