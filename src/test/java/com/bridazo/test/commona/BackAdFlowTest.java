package com.bridazo.test.commona;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridazo.test.BackShowAdActivity;
import com.drabevik.max.core.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class BackAdFlowTest {

    /** The app's config turns the back ad on; with no ad to show, back leaves the screen. */
    @Test
    public void backWithTheBackAdOnAndNoAdReturnsToThePreviousScreen() {
        assertTrue(RemoteConfig.getBoolean("topic-7wimakq31", "if_backad_open", false));
        BackShowAdActivity activity = Robolectric.buildActivity(BackShowAdActivity.class).setup().get();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertFalse(activity.adViewed);
    }
}
