package com.bridazo.test.protect;

import com.bridazo.test.Await;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.module.privacyalert.PrivacyApplication;
import com.bridazo.test.module.userpresent.UserPresentMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class UserPresentMonitorTest {

    private final List<String> events = new ArrayList<>();

    private void send(Intent intent) throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        Await.userPresentMonitor(); // the monitor handles broadcasts on its own thread, then posts to the main thread
    }

    @Test
    public void screenOffThenUnlockTellsAbsentThenPresentWithChargingScreenFlag() throws Exception {
        // The monitor is a per-process singleton that registers on the Application it first sees;
        // this test's process starts without one, as the app's init (after consent) then makes it.
        Field instance = UserPresentMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PrivacyApplication.runInitAll((PrivacyApplication) RuntimeEnvironment.getApplication());
        UserPresentMonitor.getInstance().addListener(new UserPresentMonitor.UserPresentListener() {
            @Override
            public void onUserAbsent() {
                events.add("absent");
            }

            @Override
            public void onUserPresent(boolean normalDestroy) {
                events.add("present:" + normalDestroy);
            }
        });
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        send(new Intent("ACTION_CHARGING_SCREEN_ON_DESTROY").putExtra("EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL", false));
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals("[absent, present:false, absent]", events.toString());
    }
}
