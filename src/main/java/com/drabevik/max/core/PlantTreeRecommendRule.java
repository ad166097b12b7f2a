/*
 * Decides whether the plant-tree recommendation may be shown and launches it, capping shows with a
 * count kept in preferences. canShow requires a nonzero remote test value, an enabled flag and a
 * stored count below a configured limit. show raises the count before starting
 * PlantTreeRecommendActivity, so callers check canShow first and each show uses up one of the
 * allowed displays.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.planttree.recommendrule.PlantTreeRecommendActivity;

public class PlantTreeRecommendRule implements RecommendPlacement {

    @Override
    public boolean canShow(String input) {
        int testCode = (int) RemoteConfig.getDouble("topic-7suwwk2qk", "game_theme_test",0d);
        if ( testCode == 0) {
            return  false;
        }
        if (!ConfigProvider.getBoolean(true,//默认开关开
                "Application", "ContentRecommendRule", "Content", "Tree", "Enable")) {
            return false;
        }
        int showedCount = getShowCount();

        int showCountLimit = ConfigProvider.getInt(1,
                "Application", "ContentRecommendRule", "Content",
                "Tree", "DisplayCountLimit");
        // With the default limit of 1, a stored count of 0 allows one show and a count of 1 blocks
        // any further ones.
        return showedCount < showCountLimit;
    }

    @NonNull
    @Override
    public String getPlacement() {
        return "Tree";
    }

    @Override
    public void show(@NonNull HSAppCompatActivity activity) {
        incrementShowCount();
        activity.startActivity(new Intent(activity, PlantTreeRecommendActivity.class));
        // Passing zero for both animations makes the new activity appear without a transition.
        activity.overridePendingTransition(0, 0);
    }

    public final int getShowCount() {
        Context context = HSApplication.getContext();
        return PreferenceHelper.get(context, "optimizer_plant_tree_internal_dialog")
                .getInt("PREF_KEY_PLANT_TREE_INTERNAL_DIALOG_SHOWED_COUNT", 0);
    }

    /**
     * Reads the stored count, which starts at 0 when unset, and writes it back one higher.
     */
    public final void incrementShowCount() {
        Context context = HSApplication.getContext();
        PreferenceHelper.get(context, "optimizer_plant_tree_internal_dialog")
                .putInt("PREF_KEY_PLANT_TREE_INTERNAL_DIALOG_SHOWED_COUNT", getShowCount() + 1);
    }
}
