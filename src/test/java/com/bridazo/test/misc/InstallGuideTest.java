package com.bridazo.test.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.TestOptimizerApplication;
import com.drabevik.max.cn.InstallGuideCallback;
import com.ss.android.downloadlib.guide.install.InstallGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class InstallGuideTest {

    private final int[] unavailable = new int[1];
    private final InstallGuideCallback callback = () -> unavailable[0]++;

    private void openGuide(int downloadId) {
        Application app = RuntimeEnvironment.getApplication();
        InstallGuideActivity.h(downloadId, callback);
        Intent sent = Shadows.shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(InstallGuideActivity.class, sent).setup();
    }

    private File storeRecord(int downloadId, String name) {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getExternalFilesDir("downloads"), name);
        app.getSharedPreferences("download_records", Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(downloadId), apk.getAbsolutePath()).commit();
        return apk;
    }

    @Test
    public void guideShowsOnlyForAStoredDownloadWhoseApkIsMissingOrReadable() throws Exception {
        openGuide(7);
        assertEquals(1, unavailable[0]);

        Files.write(storeRecord(8, "broken.apk").toPath(), "not an archive".getBytes());
        openGuide(8);
        assertEquals(2, unavailable[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        storeRecord(9, "Cleaner.apk");
        openGuide(9);
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cleaner.apk", Shadows.shadowOf(guide).getTitle().toString());
        assertEquals(2, unavailable[0]);
    }
}
