package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.drabevik.max.core.AccessibilityEventHub;
import com.tormerio.device.accessibility.service.HSAccPartnerService;
import com.tormerio.devicemonitor.accessibility.HSAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class AccessibilityServiceTest {

    @Test
    public void enabledServiceReportsAvailableAndFansEventsOut() {
        Application app = RuntimeEnvironment.getApplication();
        AccessibilityEventHub hub = AccessibilityEventHub.getInstance();
        assertFalse(hub.isAccessibilityEnabled());
        assertFalse(hub.isAccessibilityAvailable());

        ComponentName service = new ComponentName(app, HSAccessibilityService.class);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                service.flattenToString());
        HSAccessibilityService accessibility = Robolectric.setupService(HSAccessibilityService.class);
        assertTrue(hub.isAccessibilityEnabled());
        assertTrue(hub.isAccessibilityAvailable());

        HSAccPartnerService partner = Robolectric.setupService(HSAccPartnerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HSAccPartnerService.class),
                partner.onBind(new Intent()));
        final List<String> seen = new ArrayList<>();
        hub.addListener(new AccessibilityEventHub.AccessibilityListener() {
            @Override
            public void onInterrupt() {
            }

            @Override
            public void onAccessibilityEvent(AccessibilityEvent event) {
                seen.add(String.valueOf(event.getPackageName()));
            }

            @Override
            public void onError(int errorCode, String message) {
                seen.add("error " + errorCode);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        accessibility.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[com.android.settings]", seen.toString());
    }

    @Test
    public void removingTheLastListenerReleasesTheServiceConnection() {
        Application app = RuntimeEnvironment.getApplication();
        AccessibilityEventHub hub = AccessibilityEventHub.getInstance();
        HSAccessibilityService accessibility = Robolectric.setupService(HSAccessibilityService.class);
        HSAccPartnerService partner = Robolectric.setupService(HSAccPartnerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HSAccPartnerService.class),
                partner.onBind(new Intent()));
        for (AccessibilityEventHub.AccessibilityListener old : hub.listeners.keySet()) {
            hub.removeListener(old);
        }
        shadowOf(Looper.getMainLooper()).idle();
        AccessibilityEventHub.AccessibilityListener listener = new AccessibilityEventHub.AccessibilityListener() {
            @Override
            public void onInterrupt() {
            }

            @Override
            public void onAccessibilityEvent(AccessibilityEvent event) {
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        };
        hub.addListener(listener);
        shadowOf(Looper.getMainLooper()).idle();
        hub.removeListener(listener);
        shadowOf(Looper.getMainLooper()).idle();
        accessibility.onDestroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
