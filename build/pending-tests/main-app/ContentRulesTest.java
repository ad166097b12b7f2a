package com.bridazo.test.mainapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridazo.test.OptimizerApplication;
import com.drabevik.max.core.AppLaunchPlacement;
import com.drabevik.max.core.ContentTypeRegistry;
import com.drabevik.max.core.FeatureRegistry;
import com.drabevik.max.core.OrganizerModule;
import com.drabevik.max.core.WeChatCleanPromo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.RuntimeEnvironment;

/**
 * Registries at start: on its first idle pass the main process puts the recommendation rules,
 * placements and features into their registries.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ContentRulesTest {

    private static boolean holds(java.util.List<Object> items, Class<?> type) {
        for (Object item : items) {
            if (type.isInstance(item)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstIdlePassRegistersRulesPlacementsAndFeatures() {
        OptimizerApplication app = (OptimizerApplication) RuntimeEnvironment.getApplication();
        new android.os.Handler(Looper.getMainLooper()).post(app::scheduleModuleRegistration);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        AppLaunchPlacement launch = AppLaunchPlacement.getInstance();
        assertTrue(launch.contents.contentCreators.keySet().toString(),
                launch.contents.contentCreators.keySet().containsAll(java.util.Arrays.asList("CpuCooler", "NormalBoost")));
        assertTrue(holds(ContentTypeRegistry.getInstance().getItems(), WeChatCleanPromo.class));
        assertTrue(holds(FeatureRegistry.getInstance().getItems(), OrganizerModule.class));
    }
}
