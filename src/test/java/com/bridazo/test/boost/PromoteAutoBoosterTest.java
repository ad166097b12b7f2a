package com.bridazo.test.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.autobooster.recommendrule.PromoteAutoBoosterActivity;
import com.bridazo.test.module.autobooster.recommendrule.PromoteNewAutoBoosterActivity;
import com.bridazo.test.module.setting.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The done-page cards that turn the auto booster on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class PromoteAutoBoosterTest {

    private static <T extends Activity> T open(Class<T> type) {
        Intent intent = new Intent(BoostTestSupport.context(), type)
                .putExtra("EXTRA_KEY_MODULE_NAME", "MemoryBoost").putExtra("EXTRA_KEY_TOOLBAR_TITLE", "Boost");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void oneTapTurnsTheAutoBoosterOn() {
        PromoteAutoBoosterActivity activity = open(PromoteAutoBoosterActivity.class);
        assertTrue(((TextView) activity.findViewById(R.id.promote_auto_booster_promotion)).getText().toString().endsWith(" It may contain ads."));

        activity.findViewById(R.id.promote_auto_booster_button).performClick();
        assertTrue(SettingProvider.isAutoBoosterEnabled(activity));
        assertEquals("Auto boost is on", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNewCardAsksForAnIntervalFirst() {
        PromoteNewAutoBoosterActivity activity = open(PromoteNewAutoBoosterActivity.class);
        activity.findViewById(R.id.promote_auto_booster_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.cancel();
        assertFalse(SettingProvider.isAutoBoosterEnabled(activity));

        activity.findViewById(R.id.promote_auto_booster_button).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(2);
        assertEquals("Auto boost will run every 30 minutes", ShadowToast.getTextOfLatestToast());
        assertTrue(SettingProvider.isAutoBoosterEnabled(activity));
        assertTrue(activity.isFinishing());
    }
}
