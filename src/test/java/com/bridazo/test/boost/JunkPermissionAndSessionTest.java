package com.bridazo.test.boost;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.permission.JunkCleanPermissionFullScreenActivity;
import com.bridazo.test.permission.StoragePermissionHalfScreenActivity;
import com.drabevik.max.core.JunkCleanManager;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.PermissionGuideManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class JunkPermissionAndSessionTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private JunkCleanPermissionFullScreenActivity openGuide(AtomicReference<String> outcome) {
        PermissionGuideManager.getInstance().startJunkCleanPermission(() -> outcome.set("clean"), () -> outcome.set("skip"),
                "title", "JunkClean", false);
        Intent intent = BoostTestSupport.nextStarted();
        assertEquals(JunkCleanPermissionFullScreenActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JunkCleanPermissionFullScreenActivity.class, intent).setup().get();
    }

    @Test
    public void grantingStorageAndUsageAccessGoesOnToTheClean() {
        AtomicReference<String> outcome = new AtomicReference<>();
        JunkCleanPermissionFullScreenActivity activity = openGuide(outcome);

        activity.findViewById(R.id.allow_button).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf((Application) BoostTestSupport.context()).grantPermissions(STORAGE);
        shadowOf((Application) BoostTestSupport.context()).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertTrue(activity.isFinishing());
        assertEquals("clean", outcome.get());
    }

    @Test
    public void refusingStorageSkipsTheDeepClean() {
        AtomicReference<String> outcome = new AtomicReference<>();
        JunkCleanPermissionFullScreenActivity activity = openGuide(outcome);

        activity.findViewById(R.id.allow_button).performClick();
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals("skip", outcome.get());
    }

    @Test
    public void aQuietStorageAskOpensTheHalfSheetWithItsDescription() {
        PermissionGuideManager.getInstance().startStoragePermission(null, null, true, "title", "description", "BigFiles");
        Intent intent = BoostTestSupport.nextStarted();
        assertEquals(StoragePermissionHalfScreenActivity.class.getName(), intent.getComponent().getClassName());
        StoragePermissionHalfScreenActivity activity = Robolectric.buildActivity(StoragePermissionHalfScreenActivity.class, intent).setup().get();
        assertEquals("description", ((TextView) activity.findViewById(R.id.storage_permission_description)).getText().toString());
    }

    private static void session(String action, int id) {
        BoostTestSupport.context().sendBroadcast(new Intent(action).setPackage(BoostTestSupport.context().getPackageName())
                .putExtra("hs.app.session.SESSION_ID", id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCleanStaysValidIntoTheNextSession() {
        session("hs.app.session.SESSION_START", 1);
        assertFalse(JunkCleanStore.isCleanValidInCurrentSession());

        JunkCleanManager.getInstance().startClean();
        session("hs.app.session.SESSION_END", 1);
        session("hs.app.session.SESSION_START", 2);

        assertTrue(JunkCleanStore.isCleanValidInCurrentSession());
    }
}
