package com.bridazo.test.boost2;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.bridazo.test.R;
import com.bridazo.test.module.accelerator.GameAcceleratorActivity;
import com.drabevik.max.core.BoostSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class GameAcceleratorTest {

    private static GameAcceleratorActivity open() {
        GameAcceleratorActivity activity = Robolectric.setupActivity(GameAcceleratorActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void installedGamesFromTheListAreBoostedAndLaunched() throws InterruptedException {
        // Two games of the assets' game list and one other app.
        BatterySaverTest.runApps("com.example.racing", "com.example.chat", "com.example.puzzle");
        GameAcceleratorActivity activity = open();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());

        activity.findViewById(R.id.startGameAcc).performClick();
        Intent done = BatterySaverTest.runUntilStarted();
        assertEquals("com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity", done.getComponent().getClassName());
        assertEquals("GameAccelerator", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));

        activity.findViewById(R.id.playGame).performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.racing", game.getComponent().getPackageName());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0));
    }

    @Test
    public void withNoGameInstalledBoostAsksToAddOne() {
        BatterySaverTest.runApps("com.example.chat");
        GameAcceleratorActivity activity = open();
        activity.findViewById(R.id.startGameAcc).performClick();
        assertEquals(activity.getString(R.string.toast_add_game), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reopenedWhileBoostingShowsOnlyTheBoostingAnimation() {
        BatterySaverTest.runApps("com.example.racing", "com.example.puzzle");
        BoostSettings.INSTANCE.setSelectedPackage("com.example.racing");
        BoostSettings.INSTANCE.setBoostEnabled(true);
        GameAcceleratorActivity activity = open();
        assertEquals(0f, activity.findViewById(R.id.lottieView).getAlpha(), 0f);
        assertEquals(1f, activity.findViewById(R.id.accLottieView).getAlpha(), 0f);
    }
}
