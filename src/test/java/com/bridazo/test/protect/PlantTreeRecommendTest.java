package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.planttree.recommendrule.PlantTreeRecommendActivity;
import com.drabevik.max.core.PlantTreeRecommendRule;
import com.drabevik.max.core.RemoteConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class PlantTreeRecommendTest {

    private static void setConfig(String json) throws Exception {
        RemoteConfig.getValue("Application");
        Field root = RemoteConfig.class.getDeclaredField("root");
        root.setAccessible(true);
        root.set(null, new JSONObject(json));
    }

    @Test
    public void petThemeShowsHighlightedTitle_actionCloses() throws Exception {
        setConfig("{\"topic-7suwwk2qk\":{\"game_theme_test\":2.7}}");
        assertTrue(new PlantTreeRecommendRule().canShow(null));

        PlantTreeRecommendActivity activity = Robolectric.setupActivity(PlantTreeRecommendActivity.class);
        assertFalse(activity.isFinishing());
        TextView title = activity.findViewById(R.id.dialog_text_title);
        String pet = activity.getString(R.string.plant_tree_dialog_pet_title);
        assertEquals("Play and win: " + pet, title.getText().toString());
        Spanned spanned = (Spanned) title.getText();
        ForegroundColorSpan span = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        assertEquals("Play and win: ".length(), spanned.getSpanStart(span));
        assertEquals(activity.getString(R.string.plant_tree_dialog_pet_button),
                ((TextView) activity.findViewById(R.id.action)).getText().toString());

        activity.findViewById(R.id.action).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void testOffOrUnknownTheme_closesAtOnce() throws Exception {
        setConfig("{}");
        assertFalse(new PlantTreeRecommendRule().canShow(null));
        assertTrue(Robolectric.setupActivity(PlantTreeRecommendActivity.class).isFinishing());

        setConfig("{\"topic-7suwwk2qk\":{\"game_theme_test\":5}}");
        assertTrue(Robolectric.setupActivity(PlantTreeRecommendActivity.class).isFinishing());
    }
}
