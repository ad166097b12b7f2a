package com.bridazo.test.boost;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.widget.BoostWidgetActivity;
import com.bridazo.test.module.memoryboost.widget.BoostWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class BoostWidgetTest {

    /** A widget tap without the animation, as the boost widget's intent opens the screen. */
    private String tap() throws InterruptedException {
        Intent intent = new Intent(BoostTestSupport.context(), BoostWidgetActivity.class).putExtra("EXTRA_KEY_ANIM", false);
        BoostWidgetActivity activity = Robolectric.buildActivity(BoostWidgetActivity.class, intent).setup().get();
        View card = activity.findViewById(R.id.one_tap_boost_card_layout);
        BoostTestSupport.runUntil(() -> card.getVisibility() == View.VISIBLE && card.getScaleX() == 1f);
        return ((TextView) activity.findViewById(R.id.one_tap_boost_card_sub_message)).getText().toString();
    }

    @Test
    public void widgetBoostReleasesRunningAppsThenReportsAlreadyBoosted() throws InterruptedException {
        BoostTestSupport.runApps("com.example.music", "com.example.shop");

        assertEquals("2 apps released", tap());
        ActivityManager am = (ActivityManager) BoostTestSupport.context().getSystemService(Context.ACTIVITY_SERVICE);
        BoostTestSupport.runUntil(() -> "com.example.shop".equals(shadowOf(am).getBackgroundPackage()));
        assertEquals("com.example.shop", shadowOf(am).getBackgroundPackage());

        assertEquals("Memory already boosted", tap());
    }

    @Test
    public void widgetOnTheHomeScreenShowsTheMemoryPercent() {
        AppWidgetManager manager = AppWidgetManager.getInstance(BoostTestSupport.context());
        int id = shadowOf(manager).createWidget(BoostWidgetProvider.class, R.layout.boost_widget_layout);

        View widget = shadowOf(manager).getViewFor(id);
        assertTrue(((TextView) widget.findViewById(R.id.boost_widget_percent)).getText().toString().endsWith("%"));
    }
}
