package com.bridazo.test.mainapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridazo.test.module.privacyalert.PrivacyApplication;
import com.drabevik.max.core.AppLaunchPlacement;
import com.drabevik.max.core.PrivacyManager;
import org.robolectric.RuntimeEnvironment;
import com.drabevik.max.core.ContentTypeRegistry;
import com.drabevik.max.core.FeatureRegistry;
import com.drabevik.max.core.OrganizerModule;
import com.drabevik.max.core.WeChatCleanPromo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.bridazo.test.TestOptimizerApplication;

/**
 * Registries at start: once the user has agreed, on its first idle pass the main process puts the recommendation rules,
 * placements and features into their registries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class ContentRulesTest {
    @Rule
    public final AppRegistries registries = new AppRegistries();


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
        // The user has agreed: the main process starts with its whole init, then goes idle.
        PrivacyManager.onPrivacyGranted();
        PrivacyApplication.runInitAll((PrivacyApplication) RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        AppLaunchPlacement launch = AppLaunchPlacement.getInstance();
        assertTrue(launch.contents.contentCreators.keySet().toString(),
                launch.contents.contentCreators.keySet().containsAll(java.util.Arrays.asList("CpuCooler", "NormalBoost")));
        assertTrue(holds(ContentTypeRegistry.getInstance().getItems(), WeChatCleanPromo.class));
        assertTrue(holds(FeatureRegistry.getInstance().getItems(), OrganizerModule.class));
    }
}
