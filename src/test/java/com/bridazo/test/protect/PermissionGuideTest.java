package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.permission.autostart.GuideAccToAppListActivity;
import com.bridazo.test.permission.permissiontipview.PermissionHintTip;
import com.drabevik.max.core.PermissionHintTipProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class PermissionGuideTest {

    @Test
    public void accessibilityGuideClosesOnTap() {
        GuideAccToAppListActivity guide = Robolectric.setupActivity(GuideAccToAppListActivity.class);
        guide.findViewById(R.id.parent_view).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void notificationAccessHintNamesTheApp() {
        PermissionHintTip tip = (PermissionHintTip) new PermissionHintTipProvider(RuntimeEnvironment.getApplication()).getView();
        String appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        assertEquals("Find " + appName + " and allow notification access",
                ((TextView) tip.findViewById(R.id.bottom_tip_content_desc)).getText().toString());
    }
}
