package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.authoritycenter.AuthorityCenterActivity;
import com.bridazo.test.permission.autostart.GuideAutoStartToAppListActivity;
import com.bridazo.test.permission.autostart.GuideIgnoreBatteryOptimizationToDetailActivity;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.RemoteConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.time.Duration;

/** The permission tips and guides shown over the system settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class PermissionTipTest {

    /** Sets a value in the app's config as the remote config would deliver it. */
    private static void config(String topic, String key, Object value) throws Exception {
        RemoteConfig.getValue("Application");
        Field root = RemoteConfig.class.getDeclaredField("root");
        root.setAccessible(true);
        JSONObject json = (JSONObject) root.get(null);
        JSONObject node = json.optJSONObject(topic);
        if (node == null) {
            json.put(topic, node = new JSONObject());
        }
        node.put(key, value);
    }

    @Test
    public void backgroundRunOnAGuideDeviceShowsTheThreeStepTipThenOpensItsSettings() throws Exception {
        config("topic-7vg7r7dvg", "if_new_privacy", true);
        config("Application", "Modules", new JSONObject().put("PermissionsCenter",
                new JSONObject().put("BackgroundRun", new JSONObject().put("Enable", true))));
        ShadowBuild.setManufacturer("Xiaomi");
        Application app = RuntimeEnvironment.getApplication();
        AuthorityCenterActivity center = Robolectric.buildActivity(AuthorityCenterActivity.class).setup().get();
        RecyclerView list = center.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        View backgroundRun = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.permission_item_title)).getText().toString();
            if (title.equals(app.getString(R.string.authority_center_title_run_in_background))) {
                backgroundRun = row;
            }
        }
        backgroundRun.findViewById(R.id.permission_item_action).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.permission_blue_tip_find_and_click_what, app.getString(R.string.app_name)),
                ((TextView) dialog.findViewById(R.id.the_second_step)).getText().toString());
        dialog.findViewById(R.id.close_icon).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(center).getNextStartedActivity();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, settings.getAction());
    }

    @Test
    public void autoStartGuideAppearsAfterASecondAndClosesOnTap() {
        PermissionGuideManager.getInstance().startAutoStartGuide();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GuideAutoStartToAppListActivity guide = Robolectric.buildActivity(GuideAutoStartToAppListActivity.class, intent).setup().get();
        View content = guide.findViewById(R.id.parent_view);
        assertEquals(View.INVISIBLE, content.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, content.getVisibility());
        content.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void batteryOptimizationGuideOpensHalfASecondLaterAndNamesTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionGuideManager.getInstance().startBatteryOptimizationGuide();
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent intent = shadowOf(app).getNextStartedActivity();
        GuideIgnoreBatteryOptimizationToDetailActivity guide =
                Robolectric.buildActivity(GuideIgnoreBatteryOptimizationToDetailActivity.class, intent).setup().get();
        assertEquals("Open Battery saver and choose No restrictions",
                ((TextView) guide.findViewById(R.id.battery_strategy_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        guide.findViewById(R.id.parent_view).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aSecondRippleOnTheBatteryGuideIsVisibleWhileItGrows() {
        GuideIgnoreBatteryOptimizationToDetailActivity guide =
                Robolectric.buildActivity(GuideIgnoreBatteryOptimizationToDetailActivity.class).setup().get();
        // The first ripple has grown and faded out by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        guide.saverRippleView.startAnimation();
        assertEquals(1f, guide.saverRippleView.getAlpha(), 0f);
    }
}
