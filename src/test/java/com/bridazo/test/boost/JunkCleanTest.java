package com.bridazo.test.boost;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.junkclean.JunkScanResultActivity;
import com.bridazo.test.module.junkclean.view.JunkCleanProgressCircle;
import com.drabevik.max.core.JunkScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class JunkCleanTest {

    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        Application app = (Application) BoostTestSupport.context();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.PACKAGE_USAGE_STATS);
        JunkScanner.getInstance().getCleanResult().reset();
    }

    private static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(BoostTestSupport.context().getPackageManager()).installPackage(info);
    }

    /** Opens the scan-and-result screen the way ActivityLauncher.startJunkClean does and waits for the result. */
    private JunkScanResultActivity scan() throws InterruptedException {
        Intent intent = new Intent(BoostTestSupport.context(), JunkScanResultActivity.class);
        ActivityController<JunkScanResultActivity> controller = Robolectric.buildActivity(JunkScanResultActivity.class, intent).setup();
        JunkScanResultActivity activity = controller.get();
        BoostTestSupport.runUntil(() -> activity.findViewById(R.id.bottom_area).getVisibility() == android.view.View.VISIBLE
                && activity.findViewById(R.id.bottom_area).getAlpha() == 1f);
        return activity;
    }

    @Test
    public void scanFindsJunkOnStorageAndCleanDeletesIt() throws InterruptedException, IOException {
        install("com.example.chat");
        install("com.example.game");
        File cache = write(new File(storage, "Android/data/com.example.chat/cache/img.bin"), 20000);
        File log = write(new File(storage, "Android/data/com.example.game/files/log/run.log"), 5000);
        File residual = write(new File(storage, "Android/data/com.example.gone/files/data.bin"), 7000);
        File ad = write(new File(storage, "ads/banner.tmp"), 3000);

        JunkScanResultActivity activity = scan();
        TextView cleanButton = activity.findViewById(R.id.junkCleanButton);
        assertEquals("Clean 34.2 KB", cleanButton.getText().toString());

        cleanButton.performClick();
        AtomicReference<Intent> donePage = new AtomicReference<>();
        BoostTestSupport.runUntil(() -> {
            donePage.compareAndSet(null, BoostTestSupport.nextStarted());
            return donePage.get() != null;
        });

        assertNotNull(donePage.get());
        assertEquals("34.2 KB cleaned", String.valueOf(donePage.get().getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE")));
        assertFalse(cache.exists());
        assertFalse(log.exists());
        assertFalse(residual.getParentFile().getParentFile().exists());
        assertFalse(ad.exists());
    }

    /** Once cleaning has started, tapping a junk row no longer opens the details. */
    @Test
    public void junkRowsDoNotOpenTheDetailsMidClean() throws InterruptedException, IOException {
        write(new File(storage, "ads/banner.tmp"), 3000);
        JunkScanResultActivity activity = scan();
        activity.findViewById(R.id.junkCleanButton).performClick();
        for (int row : new int[]{R.id.junkResultItem1, R.id.junkResultItem2, R.id.junkResultItem3}) {
            activity.findViewById(row).performClick();
        }
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Details: the user unticks the ad junk; the clean keeps it and removes the rest. */
    @Test
    public void untickedJunkIsKeptWhenCleaningFromTheDetails() throws InterruptedException, IOException {
        install("com.example.chat");
        File cache = write(new File(storage, "Android/data/com.example.chat/cache/img.bin"), 20000);
        File ad = write(new File(storage, "ads/banner.tmp"), 3000);
        JunkScanResultActivity scanScreen = scan();

        scanScreen.findViewById(R.id.toDetailButton).performClick();
        Intent detailIntent = shadowOf(scanScreen).getNextStartedActivityForResult().intent;
        com.bridazo.test.module.junkclean.JunkDetailActivity detail = Robolectric.buildActivity(
                com.bridazo.test.module.junkclean.JunkDetailActivity.class, detailIntent).setup().get();
        androidx.recyclerview.widget.RecyclerView list = detail.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.junk_row_title)).getText().toString()
                    .equals(detail.getString(R.string.path_rule_file_cache))) {
                row.findViewById(R.id.junk_row_check).performClick();
            }
        }
        TextView cleanButton = detail.findViewById(R.id.clean_button);
        assertEquals("Clean 19.5 KB", cleanButton.getText().toString());

        cleanButton.performClick();
        BoostTestSupport.runUntil(detail::isFinishing);

        assertFalse(cache.exists());
        assertTrue(ad.exists());
        assertEquals(102, shadowOf(detail).getResultCode());
    }

    /** The classic result screen, opened on a finished scan as ActivityLauncher.openJunkResult does. */
    @Test
    public void resultScreenCleansTheScannedJunk() throws InterruptedException, IOException {
        File residual = write(new File(storage, "Android/data/com.example.old/files/big.bin"), 12000);
        AtomicReference<Boolean> finished = new AtomicReference<>(false);
        JunkScanner.getInstance().startScanWithDefaults(new JunkScanner.ScanListener() {
            @Override
            public void onProgress(JunkScanner.ScanResult2 nextResult) {
            }

            @Override
            public void onFinished(com.drabevik.max.core.CleanResult cleanResult) {
                finished.set(true);
            }
        });
        BoostTestSupport.runUntil(finished::get);
        com.drabevik.max.core.JunkCleanManager.getInstance().prepareResult();

        com.bridazo.test.module.junkclean.JunkResultActivity activity = Robolectric.buildActivity(
                com.bridazo.test.module.junkclean.JunkResultActivity.class,
                new Intent(BoostTestSupport.context(), com.bridazo.test.module.junkclean.JunkResultActivity.class)).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.junk_size)).getText().toString().startsWith("11.7"));
        activity.findViewById(R.id.junkCleanButton).performClick();
        AtomicReference<Intent> donePage = new AtomicReference<>();
        BoostTestSupport.runUntil(() -> {
            donePage.compareAndSet(null, BoostTestSupport.nextStarted());
            return donePage.get() != null;
        });

        assertEquals("11.7 KB cleaned", String.valueOf(donePage.get().getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE")));
        assertFalse(residual.exists());
    }

    @Test
    public void emptyStorageLeavesNothingToClean() throws InterruptedException {
        JunkScanResultActivity activity = scan();

        TextView cleanButton = activity.findViewById(R.id.junkCleanButton);
        assertTrue(cleanButton.getText().toString().startsWith("Clean 0"));
        assertFalse(cleanButton.isClickable());
    }

    /** The screen closes while the ring still laps: the laps stop with it instead of running on. */
    @Test
    public void progressRingStopsLappingOnceRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JunkCleanProgressCircle ring = new JunkCleanProgressCircle(activity);
        activity.setContentView(ring);
        ring.startSweep();
        ((ViewGroup) ring.getParent()).removeView(ring);

        // A lap takes some 60 frames; the looper is run task by task, as an endless lap would
        // never let it idle.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000; i++) {
            looper.runOneTask();
        }
        ring.colorQueue.add(Color.RED);
        for (int i = 0; i < 1000; i++) {
            looper.runOneTask();
        }
        assertNotEquals(Color.RED, ring.getColor());
    }
}
