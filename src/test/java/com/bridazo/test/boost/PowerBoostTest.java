package com.bridazo.test.boost;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDetailsActivity;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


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
    public void noRunningAppsOpensTheDonePage() throws InterruptedException {
        BoostTestSupport.runApps();

        Intent donePage = scan();
        assertEquals("PowerBoost", donePage.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertEquals(BoostTestSupport.context().getString(com.bridazo.test.R.string.phone_already_speeded_up), String.valueOf(donePage.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE")));
    }
}
