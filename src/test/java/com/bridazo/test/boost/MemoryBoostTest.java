package com.bridazo.test.boost;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class MemoryBoostTest {

    private Intent boost() throws InterruptedException {
        Intent intent = new Intent(BoostTestSupport.context(), NormalBoostActivity.class)
                .putExtra("EXTRA_KEY_FROM_OTHER_MODULE", true);
        Robolectric.buildActivity(NormalBoostActivity.class, intent).setup();
        AtomicReference<Intent> donePage = new AtomicReference<>();
        BoostTestSupport.runUntil(() -> {
            donePage.compareAndSet(null, BoostTestSupport.nextStarted());
            return donePage.get() != null;
        });
        assertNotNull("done page opened", donePage.get());
        return donePage.get();
    }

    @Test
    public void boostStopsRunningAppsButKeepsProtectedOnes() throws InterruptedException {
        BoostTestSupport.runApps("com.example.chat", "com.example.game");
        NormalBoostProvider.addUnselectedApp(BoostTestSupport.context(), "com.example.chat");

        Intent donePage = boost();

        ActivityManager am = (ActivityManager) BoostTestSupport.context().getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals("MemoryBoost", donePage.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertEquals(1, NormalBoostProvider.getBoostCount());
        assertTrue(NormalBoostProvider.isBoosted());
    }

    @Test
    public void nothingToStopShowsAlreadySpedUp() throws InterruptedException {
        BoostTestSupport.runApps();

        Intent donePage = boost();

        ActivityManager am = (ActivityManager) BoostTestSupport.context().getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(null, shadowOf(am).getBackgroundPackage());
        assertEquals(BoostTestSupport.context().getString(com.bridazo.test.R.string.phone_already_speeded_up), String.valueOf(donePage.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE")));
        assertEquals(0, NormalBoostProvider.getBoostCount());
    }

    @Test
    public void leavingBeforeTheResultShowsItOnReturn() throws InterruptedException {
        BoostTestSupport.runApps();
        Intent intent = new Intent(BoostTestSupport.context(), NormalBoostActivity.class)
                .putExtra("EXTRA_KEY_FROM_OTHER_MODULE", true);
        ActivityController<NormalBoostActivity> screen = Robolectric.buildActivity(NormalBoostActivity.class, intent).setup().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        screen.resume();

        Intent donePage = BoostTestSupport.awaitNextStarted();
        assertEquals(BoostTestSupport.context().getString(com.bridazo.test.R.string.phone_already_speeded_up), String.valueOf(donePage.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE")));
    }
}
