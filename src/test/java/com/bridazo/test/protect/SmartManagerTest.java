package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.bridazo.test.R;
import com.bridazo.test.module.smartmanager.SmartManagerActivity;
import com.bridazo.test.module.smartmanager.SmartManagerProvider;
import com.bridazo.test.module.smartmanager.recommendrule.SecurityFragment;
import com.bridazo.test.module.smartmanager.recommendrule.SmartManagerPromoteActivity;
import com.drabevik.max.cn.SmartManagerPageListener;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class SmartManagerTest {

    @Test
    public void switchTurnsSmartManagerOnAndOff() {
        SmartManagerActivity activity = Robolectric.setupActivity(SmartManagerActivity.class);
        TextView status = activity.findViewById(R.id.smart_manager_status);
        assertEquals("Smart manager is off", status.getText().toString());

        ((SwitchCompat) activity.findViewById(R.id.smart_manager_switch)).performClick();
        assertTrue(SmartManagerProvider.isEnabled(activity));
        assertEquals("Smart manager is on", status.getText().toString());
    }

    @Test
    public void promoteOkTurnsItOnAndOpensTheManager_closeLeavesItOff() {
        SmartManagerPromoteActivity closing = Robolectric.setupActivity(SmartManagerPromoteActivity.class);
        closing.findViewById(R.id.close_view).performClick();
        assertTrue(closing.isFinishing());
        assertFalse(SmartManagerProvider.isEnabled(closing));

        SmartManagerPromoteActivity promote = Robolectric.setupActivity(SmartManagerPromoteActivity.class);
        promote.findViewById(R.id.ok_button).performClick();
        assertTrue(SmartManagerProvider.isEnabled(promote));
        assertEquals(SmartManagerActivity.class.getName(),
                shadowOf(promote).getNextStartedActivity().getComponent().getClassName());
    }

    /** A screen that hosts the security reminder page and hears what it says. */
    public static class Host extends FragmentActivity implements SmartManagerPageListener {
        final List<String> heard = new ArrayList<>();
        @Override public void onContentShown() { heard.add("shown"); }
        @Override public void onClose() { heard.add("close"); }
        @Override public void onOpenSettings() { heard.add("settings"); }
    }

    @Test
    public void securityPageTellsItsHostShownSettingsAndClose() {
        Host host = Robolectric.setupActivity(Host.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SecurityFragment()).commitNow();
        host.findViewById(R.id.title_setting).performClick();
        host.findViewById(R.id.close_icon).performClick();
        assertEquals(Arrays.asList("shown", "settings", "close", "close"), host.heard);
    }
}
