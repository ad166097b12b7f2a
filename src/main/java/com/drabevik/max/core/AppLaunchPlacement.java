/*
 * Chooses and shows content when the app launches, through one shared instance. Content creators
 * are registered into an UnconditionalContentHolder built from two config key paths.
 * tryToShowContent shows unconditional content first. If there is none, it reads the launch count
 * stored by recordAppLaunch and then falls back to normal content. Showing normal content also
 * updates the frequency cap.
 */
package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;

public class AppLaunchPlacement {
    /**
     * The two key paths differ only in their last element, Priority or UnConditional.
     */
    public UnconditionalContentHolder<AppLaunchContent> contents = new UnconditionalContentHolder<>( new String[] {"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "Priority"}, new String[] {"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "UnConditional"});

    public AppLaunchPlacement() {}

    /**
     * The instance is created when Holder is first loaded, so every caller gets the same object.
     */
    public static AppLaunchPlacement getInstance() {
        return AppLaunchPlacement.Holder.get();
    }

    public final void updateFrequencyCap() {
        FrequencyCapManager.getInstance().update();
    }

    /**
     * Increments the persisted launch count that tryToShowContent reads back.
     */
    public void recordAppLaunch() {
        PrefsManager pm = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_launch_full_placement");
        int appLaunchTime = pm.getInt("PREF_KEY_APP_LAUNCH_COUNT", 0);
        pm.putInt("PREF_KEY_APP_LAUNCH_COUNT", appLaunchTime + 1);
    }

    public void register(AppLaunchContent content) {
        contents.registerContentCreator(content);
    }

    public boolean tryToShowContent(HSAppCompatActivity activity) {
        // Unconditional content skips both the launch-count check and the frequency cap update.
        AppLaunchContent appLaunchContent = contents.getUnconditionalContent();

        if(appLaunchContent != null) {
            String unconditional = "AppLaunchPlacement tryToShowContent() succeed. content is unconditional content:" + appLaunchContent.getPlacement();
            appLaunchContent.show(activity);
            return true;
        }

        int appLaunchTime = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_launch_full_placement").getInt("PREF_KEY_APP_LAUNCH_COUNT", 0);

        // When the stored count is exactly 1, no normal content is shown. A count of 0 or 2 and
        // above goes on to the normal lookup.
        if (appLaunchTime == 1) {
            return false;
        }

        AppLaunchContent content = contents.getNormalContent();
        if(content != null) {
            content.show(activity);
            // Only normal content counts against the frequency cap.
            updateFrequencyCap();
            String normal = "AppLaunchPlacement tryToShowContent() succeed. content is normal content:" + content.getPlacement();
            return true;
        }
        return false;
    }

    public void setEnabled(boolean enable) {
    }

    public static class Holder {
        public static final AppLaunchPlacement INSTANCE = new AppLaunchPlacement();

        public static AppLaunchPlacement get() {
            return Holder.INSTANCE;
        }
    }
}
