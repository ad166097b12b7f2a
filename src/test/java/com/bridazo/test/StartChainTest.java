package com.bridazo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import com.bridazo.test.module.privacyalert.PrivacyApplication;
import com.drabevik.max.core.PrivacyManager;
import com.tormerio.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The program starts from the launcher intent: consent, splash, then the main screen with the
 * Home tab's tools.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartChainTest {

    @Test
    public void launcherIntentLeadsThroughConsentAndSplashToMainScreen() throws Exception {
        List<Activity> chain = StartChain.run(10);
        List<String> names = new ArrayList<>();
        for (Activity activity : chain) {
            names.add(activity.getClass().getSimpleName());
        }
        assertEquals("[PrivacyActivity, EnterAppActivity, MainActivity]", names.toString());
        assertTrue(PrivacyManager.isPrivacyGranted());

        Activity main = chain.get(chain.size() - 1);
        List<String> texts = StartChain.visibleTexts(main.getWindow().getDecorView());
        // The Home tab's tools are on screen.
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.main_function_cpu_title)));
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.main_hot_tools_app_manager_title)));
    }

    @Test
    public void aDownloadProcessSkipsTheAppInitAndIsNotKilledWithoutConsent() throws Exception {
        PrivacyApplication app = (PrivacyApplication) RuntimeEnvironment.getApplication();
        Field processName = HSApplication.class.getDeclaredField("processName");
        processName.setAccessible(true);
        ShadowApplication.setProcessName(app.getPackageName() + ":download");
        processName.set(null, null);
        ShadowProcess.clearKilledProcesses();
        app.processType = -1;
        try {
            app.onCreate();
            assertTrue(app.isBackgroundTaskProcess());
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            ShadowApplication.setProcessName(app.getPackageName());
            processName.set(null, null);
        }
    }
}
