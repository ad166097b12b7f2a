package com.bridazo.test.files;

import com.bridazo.test.Await;

import static com.bridazo.test.files.FilesTestSupport.app;
import static com.bridazo.test.files.FilesTestSupport.grantStorage;
import static com.bridazo.test.files.FilesTestSupport.tapInGrid;
import static com.bridazo.test.files.FilesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.photocleaner.PhotoCleanerMainActivity;
import com.bridazo.test.module.photocleaner.PhotoCleanerScanActivity;
import com.bridazo.test.module.photocleaner.screenshots.ScreenshotsActivity;
import com.bridazo.test.module.photomanager.worker.PhotoManagerService;
import com.drabevik.max.core.FormattedSize;
import com.drabevik.max.core.PhotoCleanerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class PhotoCleanerTest {

    private static File photo(String relativePath, int offset) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                int v = (x * 4 + (x / 8 % 2) * 60 + y + offset) % 256;
                bitmap.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the cleaner as its hot tool does, waits out the scan and follows the hand-on to the main screen. */
    private static PhotoCleanerMainActivity scanAndOpenMain() throws Exception {
        PhotoManagerService service = Robolectric.setupService(PhotoManagerService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), PhotoManagerService.class),
                service.onBind(new Intent(app(), PhotoManagerService.class)));

        // The photo-clean hot tool's call.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PhotoCleanerManager.getInstance().openCleaner(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoCleanerScanActivity.class.getName(), open.getComponent().getClassName());
        PhotoCleanerScanActivity scan = Robolectric.buildActivity(PhotoCleanerScanActivity.class, open).setup().get();
        // The clock moves in steps while the worker threads post their results.
        Await.until(java.time.Duration.ofMillis(100), PhotoCleanerManager.getInstance()::isScanFinished);
        scan.refreshScanStatus();
        // Frame by frame, until the fade-out ends and hands on to the main screen.
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(PhotoCleanerMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoCleanerMainActivity.class, next).setup().get();
    }

    @Test
    public void scanScreenHandsOnToMainScreenWithTheScreenshots() throws Exception {
        grantStorage();
        // The scan screen's sweep repeats until the screen is destroyed: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        File screenshot = photo("Pictures/Screenshots/Screenshot_1.png", 50);
        PhotoCleanerMainActivity main = scanAndOpenMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.photo_manager_screenshots).getVisibility());
        assertEquals(new FormattedSize(screenshot.length()).text,
                ((TextView) main.findViewById(R.id.screenshots_size_text_view)).getText().toString());
    }

    @Test
    public void aFinishedSimilarScanClearsTheScreenshotsPicked() throws Exception {
        grantStorage();
        ShadowChoreographer.setPaused(true);
        photo("Pictures/Screenshots/Screenshot_1.png", 50);
        PhotoCleanerMainActivity main = scanAndOpenMain();
        main.findViewById(R.id.photo_manager_screenshots).performClick();
        ScreenshotsActivity screenshots = Robolectric.buildActivity(ScreenshotsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        tapInGrid(screenshots.findViewById(R.id.screenshots_recycler_view), 0, R.id.group_item_checkbox);
        assertEquals(1, PhotoCleanerManager.getInstance().getScreenshots().getSelectedCount());
        PhotoCleanerManager.getInstance().notifySimilarScanFinished();
        assertEquals(0, PhotoCleanerManager.getInstance().getScreenshots().getSelectedCount());
        assertEquals(false, screenshots.findViewById(R.id.screenshots_delete_button).isEnabled());
    }

    @Test
    public void closingTheScanScreenStopsItsSweep() throws Exception {
        grantStorage();
        ShadowChoreographer.setPaused(true);
        PhotoManagerService service = Robolectric.setupService(PhotoManagerService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), PhotoManagerService.class),
                service.onBind(new Intent(app(), PhotoManagerService.class)));
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PhotoCleanerManager.getInstance().openCleaner(host);
        org.robolectric.android.controller.ActivityController<PhotoCleanerScanActivity> scan = Robolectric.buildActivity(
                PhotoCleanerScanActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // a frame lays the title out, which sets the sweep going
        android.animation.ValueAnimator sweep = scan.get().progressAnimator;
        scan.pause().stop().destroy();
        assertEquals(false, sweep.isStarted());
    }

    @Test
    public void withoutPhotosEverySectionShowsItsEmptyText() throws Exception {
        grantStorage();
        ShadowChoreographer.setPaused(true);
        PhotoCleanerMainActivity main = scanAndOpenMain();
        assertEquals("0", ((TextView) main.findViewById(R.id.photo_manager_photos_size)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.photo_manager_similar_photos_empty).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.photo_manager_screenshots_empty).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cache_layout_empty).getVisibility());
    }
}
