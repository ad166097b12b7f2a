package com.bridazo.test.boost;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDetailsActivity;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostScanActivity;
import com.drabevik.max.core.PowerBoostSubItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;


@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class PowerBoostTest {

    /** Runs the scan screen as the More tab opens it and returns the screen it opens next. */
    private Intent scan() throws InterruptedException {
        Robolectric.buildActivity(PowerBoostScanActivity.class,
                new Intent(BoostTestSupport.context(), PowerBoostScanActivity.class)).setup();
        return BoostTestSupport.awaitNextStarted();
    }

    @Test
    public void scanListsRunningAppsOnTheDetailsPage() throws InterruptedException {
        BoostTestSupport.runApps("com.example.chat", "com.example.game");

        Intent details = scan();
        assertEquals(PowerBoostDetailsActivity.class.getName(), details.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(PowerBoostDetailsActivity.class, details).setup().get();
        assertEquals("2", ((TextView) activity.findViewById(R.id.app_count)).getText().toString());
        assertTrue(activity.findViewById(R.id.max_boost_button).isEnabled());
    }

    @Test
    public void detailsListOneRowPerApp_anAppKeptFromItsRowIsNotStopped() throws InterruptedException {
        BoostTestSupport.runApps("com.example.chat", "com.example.game", "com.example.maps");
        Activity activity = Robolectric.buildActivity(PowerBoostDetailsActivity.class, scan()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals(4, list.getChildCount());

        // the last row opens the ignore dialog; keeping the app unticks it
        String kept = ((PowerBoostSubItem) list.getChildAt(3).getTag()).packageName;
        String lastStopped = ((PowerBoostSubItem) list.getChildAt(2).getTag()).packageName;
        list.getChildAt(3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.power_boost_ignore_checkbox)).setChecked(true);
        dialog.findViewById(R.id.power_boost_alert_done).performClick();
        assertTrue(NormalBoostProvider.getUnselectedApps(activity).contains(kept));

        Context app = BoostTestSupport.context();
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app.getPackageName() + "/.Service");
        activity.findViewById(R.id.max_boost_button).performClick();
        assertEquals(app.getString(R.string.auto_starting_apps_close, 2),
                String.valueOf(BoostTestSupport.awaitNextStarted().getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE")));
        assertEquals(lastStopped, shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    @Test
    public void noRunningAppsOpensTheDonePage() throws InterruptedException {
        BoostTestSupport.runApps();

        Intent donePage = scan();
        assertEquals("PowerBoost", donePage.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertEquals(BoostTestSupport.context().getString(com.bridazo.test.R.string.phone_already_speeded_up), String.valueOf(donePage.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE")));
    }
}
