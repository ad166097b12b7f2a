package com.bridazo.test.boost;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.autoboost.AutoBoostActivity;
import com.bridazo.test.module.memoryboost.autoboost.AutoBoostDoneActivity;
import com.bridazo.test.module.memoryboost.autoboost.setting.AutoBoostSettingActivity;
import com.bridazo.test.module.setting.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class AutoBoostTest {

    @Test
    public void popUpStopsAppsThenDonePageOpensSettings() throws InterruptedException {
        BoostTestSupport.runApps("com.example.chat", "com.example.game");
        SettingProvider.setAutoBoosterEnabled(BoostTestSupport.context(), true);
        ActivityManager am = (ActivityManager) BoostTestSupport.context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        shadowOf(am).setMemoryInfo(memory);

        AutoBoostActivity.launch(BoostTestSupport.context());
        Intent start = BoostTestSupport.nextStarted();
        Robolectric.buildActivity(AutoBoostActivity.class, start).setup();
        AtomicReference<Intent> done = new AtomicReference<>();
        BoostTestSupport.runUntil(() -> {
            done.compareAndSet(null, BoostTestSupport.nextStarted());
            return done.get() != null;
        });
        assertNotNull("done page opened", done.get());
        assertNotNull(shadowOf(am).getBackgroundPackage());

        Activity donePage = Robolectric.buildActivity(AutoBoostDoneActivity.class, done.get()).setup().get();
        assertEquals("Memory freed +1%", ((TextView) donePage.findViewById(R.id.boost_done_pop_text)).getText().toString());

        Intent settings = new Intent(donePage, AutoBoostSettingActivity.class).putExtra("EXTRA_FROM_EXTERNAL", true);
        Activity settingPage = Robolectric.buildActivity(AutoBoostSettingActivity.class, settings).setup().get();
        settingPage.findViewById(R.id.auto_boost_switch).performClick();
        assertFalse(SettingProvider.isAutoBoosterEnabled(BoostTestSupport.context()));
    }

    /** Used memory falls from 75% to 50% during the boost: the done page shows the 25% freed. */
    @Test
    public void donePageShowsTheShareOfMemoryFreed() throws InterruptedException {
        BoostTestSupport.runApps("com.example.chat");
        useMemory(1000);
        ActivityController<AutoBoostActivity> controller = Robolectric.buildActivity(AutoBoostActivity.class).create();
        useMemory(2000);
        controller.start().resume().visible();

        Intent done = BoostTestSupport.awaitNextStarted();
        Activity donePage = Robolectric.buildActivity(AutoBoostDoneActivity.class, done).setup().get();
        assertEquals("Memory freed +25%", ((TextView) donePage.findViewById(R.id.boost_done_pop_text)).getText().toString());
    }

    /** The scan completes as usual: the start page runs its progress counter while the apps are stopped. */
    @Test
    public void progressCounterRunsAfterTheScan() throws InterruptedException {
        BoostTestSupport.runApps("com.example.chat");
        useMemory(1000);

        AutoBoostActivity activity = Robolectric.buildActivity(AutoBoostActivity.class).setup().get();
        BoostTestSupport.runUntil(() -> activity.valueText.length() > 0);
        assertTrue(activity.valueText.length() > 0);
    }

    /** The user leaves the start page while it boosts: the page finishes, and no done page opens later. */
    @Test
    public void leavingTheStartPageOpensNoDonePage() throws InterruptedException {
        BoostTestSupport.runApps("com.example.chat");
        useMemory(1000);

        ActivityController<AutoBoostActivity> controller = Robolectric.buildActivity(AutoBoostActivity.class).create().start().resume();
        controller.pause().stop().destroy();
        BoostTestSupport.runUntil(() -> controller.get().analysisDone);
        assertTrue(controller.get().analysisDone);
        assertNull(BoostTestSupport.nextStarted());
    }

    /** Total memory 4000 MB, of which availMb are free. */
    private static void useMemory(long availMb) {
        ActivityManager am = (ActivityManager) BoostTestSupport.context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000L << 20;
        memory.availMem = availMb << 20;
        shadowOf(am).setMemoryInfo(memory);
    }
}
