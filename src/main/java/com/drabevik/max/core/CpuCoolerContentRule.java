/*
 * Offers a CPU-cooler dialog as one content-recommendation rule. isValid requires, in order, a
 * remote Enable flag, enough time since the last recorded display, AppMemoryCache reporting that
 * cooling is needed, and a temperature at or above a remote threshold. Each show entry point
 * records a view (which also stamps the last-display time) and then shows a ContentDialog built
 * around the current temperature. The dialog's action logs a click, opens the cooler and dismisses
 * the dialog. Remote values live under Application/ContentRecommendRule/Content/CpuCooler.
 */
package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CpuCoolerContentRule implements RecommendPlacement, RecommendLifecycle,
        RecommendChecker, AppLaunchContent {

    /**
     * A static bridge so that both dialog action classes can log clicks through the same method.
     */
    public static final void trackClick(CpuCoolerContentRule rule, String place) {
        rule.reportClick(place);
    }

    @Override
    public String getPlacement() {
        return "CpuCooler";
    }

    /**
     * The placement argument is ignored; the answer depends only on isValid.
     */
    @Override
    public boolean canShow(String placement) {
        return isValid();
    }

    @Override
    public boolean isValid() {
        // The rule is disabled when the remote flag is missing, because the fallback is false.
        boolean isEnable = RemoteConfig2.getBoolean(false, "Application", "ContentRecommendRule", "Content", getPlacement(), "Enable");
        if (!isEnable) {
            return false;
        }

        Context context = HSApplication.getContext();
        PrefsManager sp = PrefsManager.getInstance(
                context, "optimizer_cpu_cooler_content");
        // A fallback of 0 means "never shown", so the interval check below passes on first use.
        long lastShowTime = sp.getLong("PREF_KEY_LAST_SHOW_TIME",
                0L);

        int timeIntervalInHour = RemoteConfig2.getInt(3, "Application", "ContentRecommendRule",
                "Content", getPlacement(), "TimeIntervalInHour");
        // The 60L literal makes the product a long, so large hour values do not overflow int. With
        // the default of 3 hours the gap is 10,800,000 ms. A display 2 hours ago blocks, and a gap
        // exactly equal to the interval also blocks because the test is <=.
        if (System.currentTimeMillis() - lastShowTime <= timeIntervalInHour * 60L * 60 * 1000) {
            return false;
        }

        AppMemoryCache manager = AppMemoryCache.getInstance();

        if (!manager.isCoolingNeeded()) {
            return false;
        }
        // The threshold falls back to 45. Reaching it exactly is enough to show the dialog.
        int alarmTemperature = RemoteConfig2.getInt(45, "Application",
                "ContentRecommendRule", "Content", getPlacement(), "CpuTemperatureAlarm");
        if (TemperatureMonitor.getInstance().getTemperature() < alarmTemperature) {
            String message = "CpuCoolerContent checkValid: temperature < " + alarmTemperature;
            return false;
        }
        return true;
    }

    @Override
    public void showDoneBack(HSAppCompatActivity appCompatActivity) {
        showDialog(appCompatActivity, "DoneBackMain");
    }

    @Override
    public void showMainIdle(HSAppCompatActivity appCompatActivity) {
        showDialog(appCompatActivity, "MainIdle");
    }

    @Override
    public void showMainBack(HSAppCompatActivity appCompatActivity) {
        showDialog(appCompatActivity, "MainBackLauncher");
    }

    /**
     * reportView runs before the dialog is built, so the last-display time is stamped even if
     * showing the dialog fails later. The temperature is cast to int, so 47.8 appears as "47℃" in
     * the text and in the highlighted part passed to formatDescription.
     */
    public final void showDialog(HSAppCompatActivity activity, String place) {
        reportView(place);

        TemperatureMonitor manager = TemperatureMonitor.getInstance();

        String temperatureText = (int) manager.getTemperature() + "℃";
        String content = activity.getString(
                R.string.cpu_cooler_inner_fun_desc, temperatureText);
        ContentDialog dialog = new ContentDialog(activity);
        dialog.setIconRes(R.drawable.cpu_cooler_ic_inner_fun_dialog);
        dialog.setDescription(dialog.formatDescription(content, temperatureText));
        String string = activity.getString(R.string.cpu_cooler_inner_fun_action);
        dialog.setActionText(string);
        // A local class, so it captures this call's place and activity. Each click is therefore
        // logged under the place the dialog was opened for.
        final class DialogAction extends Lambda<Unit> implements Function0<Unit> {

            DialogAction() {
                super(0);
            }

            public final void onAction() {
                trackClick(CpuCoolerContentRule.this, place);
                CpuCoolerHelper.openCpuCooler(activity);
                activity.dismissCurrentDialog();
            }

            @Override
            public Unit invoke() {
                onAction();
                return Unit.INSTANCE;
            }
        }
        dialog.setActionListener(new DialogAction());
        activity.showDialog(dialog);
    }

    @Override
    public void checkValid(Callback callback) {
        callback.onResult(isValid());
    }

    @Override
    public void release() {
    }

    /**
     * Only this method writes PREF_KEY_LAST_SHOW_TIME, so isValid's interval counts from the last
     * view. The general event is tagged "<place>_CpuCooler". A place not listed in the switch logs
     * no topic event.
     */
    public final void reportView(String place) {
        Context context = HSApplication.getContext();
        PrefsManager sp = PrefsManager.getInstance(
                context, "optimizer_cpu_cooler_content");
        sp.putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());


        String eventName = "ContentRecommend_Viewed";
        AnalyticsLogger.logEvent(eventName, "Place_Function", place + "_" + getPlacement());

        String topicEvent = null;
        switch (place) {
            case "DoneBackMain":
                topicEvent = "doneback_view";
                break;
            case "AppLaunch":
                topicEvent = "applaunch_view";
                break;
            case "MainIdle":
                topicEvent = "mainidle_view";
                break;
            case "MainBackLauncher":
                topicEvent = "mainback_view";
                break;
            default:
                break;
        }
        if (topicEvent != null) {
            Analytics.logTopicEvent("topic-7lk97qves", topicEvent);
        }
    }

    /**
     * Uses the same place mapping as reportView but with "_click" names. It does not touch the
     * last-display time.
     */
    public final void reportClick(String place) {
        String eventName = "ContentRecommend_Clicked";
        AnalyticsLogger.logEvent(eventName, "Place_Function", place + "_" + getPlacement());
        String topicEvent = null;
        switch (place) {
            case "DoneBackMain":
                topicEvent = "doneback_click";
                break;
            case "AppLaunch":
                topicEvent = "applaunch_click";
                break;
            case "MainIdle":
                topicEvent = "mainidle_click";
                break;
            case "MainBackLauncher":
                topicEvent = "mainback_click";
                break;
            default:
                break;
        }
        if (topicEvent != null) {
            Analytics.logTopicEvent("topic-7lk97qves", topicEvent);
        }
    }

    /**
     * A dialog action used only by the app-launch entry point. It always logs its click under the
     * place "AppLaunch".
     */
    static final class AppLaunchAction extends Lambda<Unit> implements Function0<Unit> {
        final CpuCoolerContentRule rule;
        final HSAppCompatActivity activity;
        final String description;
        final String temperatureText;

        AppLaunchAction(CpuCoolerContentRule rule, String temperatureText, HSAppCompatActivity activity, String description) {
            super(0);
            this.rule = rule;
            this.temperatureText = temperatureText;
            this.activity = activity;
            this.description = description;
        }

        public final void onAction() {
            trackClick(this.rule, "AppLaunch");
            CpuCoolerHelper.openCpuCooler(this.activity);
            this.activity.dismissCurrentDialog();
        }

        @Override
        public Unit invoke() {
            onAction();
            return Unit.INSTANCE;
        }
    }

    /**
     * Follows the same steps as showDialog, but with the app-launch icon, a title and the fixed
     * place "AppLaunch".
     */
    @Override
    public void show(HSAppCompatActivity activity) {

        reportView("AppLaunch");
        TemperatureMonitor manager = TemperatureMonitor.getInstance();

        String temperatureText = (int) manager.getTemperature() + "℃";
        String content = activity.getString(
                R.string.cpu_cooler_inner_fun_desc, temperatureText);
        ContentDialog dialog = new ContentDialog(activity);
        dialog.setIconRes(R.drawable.cpu_cooler_img_app_launch);
        String title = activity.getString(R.string.cpu_cooler_text);
        dialog.setTitle(title);
        dialog.setDescription(dialog.formatDescription(content, temperatureText));
        String actionText = activity.getString(R.string.cpu_cooler_inner_fun_action);
        dialog.setActionText(actionText);
        dialog.setActionListener(new AppLaunchAction(this, temperatureText, activity, content));
        activity.showDialog(dialog);
    }
}
