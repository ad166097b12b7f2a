/*
 * Shows a full-screen recommendation dialog whose content is chosen by a remote config number.
 * onCreate reads that number and closes the activity at once for 0. Otherwise it logs a view event
 * and wires the action button (log a click, then close) and the close button. For 1 to 4 it builds
 * a PlantTreeDialogInfo from the matching drawable and strings and fills the views; any other
 * value closes the activity. highlightTitle colours the title from the highlight text onward.
 */
package com.bridazo.test.module.planttree.recommendrule;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.PlantTreeDialogInfo;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.WindowInsetUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class PlantTreeRecommendActivity extends HSAppCompatActivity {


    /**
     * Colours from the first occurrence of highlight through to the end of title, not just the
     * highlight itself. For title "Grow a Green Tree" and highlight "Green Tree", indexOf gives 7
     * and the span covers 7 to 17. The highlight must occur in the title, because indexOf returns
     * -1 otherwise.
     */
    public final SpannableString highlightTitle(String title, String highlight) {
        int fromIndex = title.indexOf(highlight);
        SpannableString spannableString = new SpannableString(title);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.plant_tree_dialog_title_color_red));
        spannableString.setSpan(colorSpan, fromIndex, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plant_tree_internal_recommend);
        WindowInsetUtils.setupStatusBar(this);

        // The remote value is a double truncated to int, so 2.7 selects case 2. The default 0.0
        // closes the activity with nothing shown.
        final int type = (int) RemoteConfig.getDouble("topic-7suwwk2qk", "game_theme_test", 0.0);
        if (type == 0) {
            finish();
            return;
        }

        // This is logged after the zero check but before the switch, so values above 4 are still
        // logged as viewed just before the default branch closes the activity.
        Analytics.logEvent("topic-7suwwk2qk", "gametheme_alert_viewed");

        final ImageView icon = (ImageView) findViewById(R.id.dialog_image);
        final TextView title = (TextView) findViewById(R.id.dialog_text_title);
        final TextView content = (TextView) findViewById(R.id.dialog_text_desc);
        final TextView action = (TextView) findViewById(R.id.action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("topic-7suwwk2qk", "gametheme_alert_clicked");
                finish();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PlantTreeDialogInfo dialogInfo;

        switch (type) {
            case 1:
                // The full title is formatted with the highlight string, so the highlight appears
                // inside the title that highlightTitle later searches.
                dialogInfo = new PlantTreeDialogInfo(getResources().getDrawable(R.drawable.plant_tree_dialog_green_tree),
                        getString(R.string.plant_tree_dialog_title_all, getString(R.string.plant_tree_dialog_green_tree_title)),
                        getString(R.string.plant_tree_dialog_green_tree_title),
                        getString(R.string.plant_tree_dialog_green_tree_desc),
                        getString(R.string.plant_tree_dialog_green_tree_button));
                break;
            case 2:
                dialogInfo = new PlantTreeDialogInfo(getResources().getDrawable(R.drawable.plant_tree_dialog_pet_cat),
                        getString(R.string.plant_tree_dialog_title_all, getString(R.string.plant_tree_dialog_pet_title)),
                        getString(R.string.plant_tree_dialog_pet_title),
                        getString(R.string.plant_tree_dialog_pet_desc),
                        getString(R.string.plant_tree_dialog_pet_button));
                break;
            case 3:
                dialogInfo = new PlantTreeDialogInfo(getResources().getDrawable(R.drawable.plant_tree_dialog_treasuremap),
                        getString(R.string.plant_tree_dialog_title_all, getString(R.string.plant_tree_dialog_treasure_map_title)),
                        getString(R.string.plant_tree_dialog_treasure_map_title),
                        getString(R.string.plant_tree_dialog_treasure_map_desc),
                        getString(R.string.plant_tree_dialog_treasure_map_button));
                break;
            case 4:
                dialogInfo = new PlantTreeDialogInfo(getResources().getDrawable(R.drawable.plant_tree_dialog_dedication),
                        getString(R.string.plant_tree_dialog_title_all, getString(R.string.plant_tree_dialog_dedication_title)),
                        getString(R.string.plant_tree_dialog_dedication_title),
                        getString(R.string.plant_tree_dialog_dedication_desc),
                        getString(R.string.plant_tree_dialog_dedication_button));
                break;
            // Every value other than 1 to 4 returns here, so dialogInfo is always assigned when
            // the views are filled below.
            default:
                finish();
                return;
        }

        icon.setImageDrawable(dialogInfo.getIcon());
        title.setText(highlightTitle(dialogInfo.getTitle(), dialogInfo.getHighlight()));
        content.setText(dialogInfo.getDesc());
        action.setText(dialogInfo.getButton());

    }
}
