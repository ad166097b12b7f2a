package com.bridazo.test.mainapp;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.module.smartlocker.locker.screen.sdk.BaiduFeedSdkActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.privacyalert.PrivacyApplication;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.PrivacyManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Sessions: the framework marks a session when the app's first screen starts and when its last
 * one stops; the SESSION_START/END broadcasts reach the manifest's receivers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class SessionTrackingTest {
    @Rule
    public final AppRegistries registries = new AppRegistries();


    private static int broadcastsOf(String action) {
        int count = 0;
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void firstStartOpensSessionAndLastStopClosesIt() {
        ActivityController<BaiduFeedSdkActivity> first = Robolectric.buildActivity(BaiduFeedSdkActivity.class).setup();
        assertEquals(1, broadcastsOf("hs.app.session.SESSION_START"));
        // The junk manager's receiver took the new session: no clean is valid in it yet.
        assertEquals(1, JunkCleanStore.getCleanSessionId());
        assertFalse(JunkCleanStore.isCleanValidInCurrentSession());

        // A second screen inside the same session opens no new session.
        ActivityController<BaiduFeedSdkActivity> second = Robolectric.buildActivity(BaiduFeedSdkActivity.class).setup();
        first.pause().stop();
        assertEquals(1, broadcastsOf("hs.app.session.SESSION_START"));
        assertEquals(0, broadcastsOf("hs.app.session.SESSION_END"));

        second.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, broadcastsOf("hs.app.session.SESSION_END"));

        // Coming back opens session 2.
        Robolectric.buildActivity(BaiduFeedSdkActivity.class).setup();
        assertEquals(2, JunkCleanStore.getCleanSessionId());
    }

    @Test
    public void cleanStaysValidIntoTheNextSessionWithinExpireTime() {
        ActivityController<BaiduFeedSdkActivity> screen = Robolectric.buildActivity(BaiduFeedSdkActivity.class).setup();
        JunkCleanStore.setRealCleanInCurrentSession(true);
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(JunkCleanStore.isRealCleanInCurrentSession());

        // The next session starts 10 minutes later: within the 30-minute expire time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        Robolectric.buildActivity(BaiduFeedSdkActivity.class).setup();
        assertEquals(2, JunkCleanStore.getCleanSessionId());
        assertTrue(JunkCleanStore.isCleanValidInCurrentSession());
    }

    /** With the app's whole init, a session that ends during a boost records it, and the next one starts unboosted. */
    @Test
    public void sessionEndDuringBoostIsRecordedAndNextSessionStartsUnboosted() {
        PrivacyManager.onPrivacyGranted();
        PrivacyApplication.runInitAll((PrivacyApplication) RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<BaiduFeedSdkActivity> screen = Robolectric.buildActivity(BaiduFeedSdkActivity.class).setup();
        NormalBoostProvider.updateLastBoostTime();
        assertTrue(NormalBoostProvider.isBoostedInCurrentSession());
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NormalBoostProvider.getBoostedSessionEndTime() > 0);

        Robolectric.buildActivity(BaiduFeedSdkActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NormalBoostProvider.isBoostedInCurrentSession());
    }
}
