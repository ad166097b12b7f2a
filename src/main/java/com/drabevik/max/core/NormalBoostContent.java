/*
 * Decides whether to recommend the memory boost feature and shows it as a dialog from the main
 * screen, the done screen or at app launch. isValid combines a remote on/off switch, a minimum gap
 * since the last showing, a recent-boost check and a memory threshold. The show methods build the
 * dialog, and reportViewed records the show time that the next isValid reads. The dialog's action
 * opens NormalBoostActivity and logs the click under the same place name.
 */
package com.drabevik.max.core;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NormalBoostContent implements RecommendPlacement, RecommendLifecycle,RecommendChecker, AppLaunchContent {
    @Override
    public void showMainIdle(HSAppCompatActivity appCompatActivity) {
        this.showContentDialog(appCompatActivity, "MainIdle");
    }

    @Override
    public boolean canShow(String place) {
        // The place is not used; every place gets the same answer as isValid.
        return this.isValid();
    }

    @Override
    public String getPlacement() {
        // Also used as a key in the remote config paths and in the logged place string, e.g.
        // "MainIdle_NormalBoost".
        return "NormalBoost";
    }

    @Override
    public boolean isValid() {
        boolean valid;
        if (!RemoteConfig2.getBoolean(false, "Application", "ContentRecommendRule", "Content", getPlacement(), "Enable")) {
            valid = false;
        } else {
            // Last show time written by reportViewed; 0 when never shown, so the first check
            // passes the interval.
            long lastShowTime = PrefsManager.getPrefs(HSApplication.getContext(), "optimizer_normal_boost_content").getLong("PREF_KEY_LAST_SHOW_TIME", 0L);
            int timeInterval = RemoteConfig2.getInt(3, "Application", "ContentRecommendRule", "Content", getPlacement(), "TimeIntervalInHour");
            long current = System.currentTimeMillis();
            // With an interval of 3 hours the limit is 10,800,000 ms: a dialog shown 2 hours ago
            // (7,200,000 ms) makes the content invalid, while one shown 4 hours ago moves on to
            // the next checks.
            if (current - lastShowTime <= (long)timeInterval * 3600000L) {
                valid = false;
            } else if (NormalBoostProvider.isRecentlyBoosted()) {
                valid = false;
            } else {
                int mem = RemoteConfig2.getInt(50, "Application", "ContentRecommendRule", "Content", getPlacement(), "MemoryPercent");
                MemoryBoostManager boostManager = MemoryBoostManager.getInstance();
                // The ratio is compared as a percentage: with a threshold of 50, a ratio of 0.42
                // gives 42 and the content is invalid, while 0.6 gives 60 and it is valid.
                if (boostManager.getBoostedRatio() * 100 < mem) {
                    String message = "NormalBoostContent checkValid: memoryPercent < " + mem;
                    valid = false;
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }


    @Override
    public void release() {
    }

    @Override
    public void checkValid(final RecommendChecker.Callback callback) {
        // Answers synchronously on the calling thread.
        callback.onResult(this.isValid());
    }

    @Override
    public void showMainBack(HSAppCompatActivity appCompatActivity) {
        this.showContentDialog(appCompatActivity, "MainBackLauncher");
    }

    @Override
    public void showDoneBack(HSAppCompatActivity appCompatActivity) {
        this.showContentDialog(appCompatActivity, "DoneBackMain");
    }

    /**
     * place is one of the names mapped to topics in reportViewed and reportClicked; it is logged
     * on view and again when the action is tapped.
     */
    public final void showContentDialog(final HSAppCompatActivity activity, final String place) {
        // Recording the view first starts the interval that isValid checks before this dialog can
        // show again.
        this.reportViewed(place);
        MemoryBoostManager boostManager = MemoryBoostManager.getInstance();
        // The cast truncates, so a ratio of 0.678 shows as "67%".
        int boostedRatio = (int)(boostManager.getBoostedRatio() * 100);
        String appendStr = boostedRatio + "%";
        String boostDescText = activity.getString(R.string.memory_boost_inner_fun_desc, appendStr);
        ContentDialog dialog = new ContentDialog(activity);
        dialog.setIconRes(R.drawable.boost_ic_inner_fun_dialog);
        // The percentage text is passed again alongside the already formatted description.
        dialog.setDescription(dialog.formatDescription(boostDescText, appendStr));
        String actionText = activity.getString(R.string.memory_boost_inner_fun_action);
        dialog.setActionText(actionText);
        dialog.setActionListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                reportClicked(place);
                Intent intent = new Intent(activity, NormalBoostActivity.class);
                // These flags bring an existing NormalBoostActivity at the top of the task forward
                // instead of stacking another instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_KEY_FROM_OTHER_MODULE", true);
                activity.startActivity(intent);
                activity.dismissCurrentDialog();
                return Unit.INSTANCE;
            }
        });
        activity.showDialog(dialog);
    }

    public final void reportViewed(String place) {
        // Writes the show time that isValid compares against the configured interval.
        PrefsManager.getPrefs(HSApplication.getContext(), "optimizer_normal_boost_content").putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
        // The event is logged for every place; only the four known places also map to a topic
        // below.
        AnalyticsLogger.logEvent("ContentRecommend_Viewed", "Place_Function", place + "_" + this.getPlacement());
        String topic;
        switch(place) {
            case "MainBackLauncher":
                topic = "mainback_view";
                break;
            case "DoneBackMain":
                topic = "doneback_view";
                break;
            case "AppLaunch":
                topic = "applaunch_view";
                break;
            case "MainIdle":
                topic = "mainidle_view";
                break;
            default:
                // An unknown place still logs the event above but no topic.
                topic = null;
                break;
        }

        if (topic != null) {
            Analytics.logTopic("topic-7lk97qves", topic);
        }

    }

    @Override
    public void show(final HSAppCompatActivity activity) {
        // Same flow as showContentDialog with the place fixed to "AppLaunch", plus a title and a
        // different icon.
        this.reportViewed("AppLaunch");
        MemoryBoostManager boostManager = MemoryBoostManager.getInstance();
        int boostedRatio = (int)(boostManager.getBoostedRatio() * 100);
        String appendStr = boostedRatio + "%";
        String boostDescText = activity.getString(R.string.memory_boost_inner_fun_desc, appendStr);
        ContentDialog card = new ContentDialog(activity);
        card.setIconRes(R.drawable.normal_boost_img_app_launch);
        String text = activity.getString(R.string.phone_boost);
        card.setTitle(text);
        card.setDescription(card.formatDescription(boostDescText, appendStr));
        text = activity.getString(R.string.memory_boost_inner_fun_action);
        card.setActionText(text);
        card.setActionListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                reportClicked("AppLaunch");
                Intent intent = new Intent(activity, NormalBoostActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_KEY_FROM_OTHER_MODULE", true);
                activity.startActivity(intent);
                activity.dismissCurrentDialog();
                return Unit.INSTANCE;
            }
        });
        activity.showDialog(card);
    }

    public final void reportClicked(String place) {
        // Unlike reportViewed, clicks do not touch the stored show time.
        AnalyticsLogger.logEvent("ContentRecommend_Clicked", "Place_Function", place + "_" + this.getPlacement());
        String topic;
        switch(place) {
            case "MainBackLauncher":
                topic = "mainback_click";
                break;
            case "DoneBackMain":
                topic = "doneback_click";
                break;
            case "AppLaunch":
                topic = "applaunch_click";
                break;
            case "MainIdle":
                topic = "mainidle_click";
                break;
            default:
                topic = null;
                break;
        }

        if (topic != null) {
            Analytics.logTopic("topic-7lk97qves", topic);
        }

    }
}
