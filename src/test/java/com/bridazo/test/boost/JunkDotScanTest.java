package com.bridazo.test.boost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.junkclean.JunkResultActivity;
import com.bridazo.test.module.junkclean.JunkScanDotDiffusionActivity;
import com.drabevik.max.core.ColorHelper;
import com.drabevik.max.core.JunkScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The classic junk flow: the dot scan screen ActivityLauncher opens when the scan-result page is off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class JunkDotScanTest {

    @Before
    public void setUp() {
        shadowOf((Application) BoostTestSupport.context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JunkScanner.getInstance().getCleanResult().reset();
    }

    private Intent scan() throws InterruptedException {
        Intent intent = ColorHelper.createJunkCleanIntent(BoostTestSupport.context());
        JunkScanDotDiffusionActivity activity = Robolectric.buildActivity(JunkScanDotDiffusionActivity.class, intent).setup().get();
        BoostTestSupport.runUntil(() -> activity.scanComplete && !activity.lottieView.isAnimating());
        // Robolectric plays an endless ValueAnimator only twice; on the phone the scan animation
        // loops on, and its next repeat finds the scan done.
        activity.lottieView.setRepeatCount(1000);
        activity.lottieView.resumeAnimation();
        return BoostTestSupport.awaitNextStarted();
    }

    @Test
    public void foundJunkOpensTheResultWithItsSize() throws InterruptedException, IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.gone/files/big.bin");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[12000]);
        }

        Intent result = scan();
        assertEquals(JunkResultActivity.class.getName(), result.getComponent().getClassName());
        JunkResultActivity activity = Robolectric.buildActivity(JunkResultActivity.class, result).setup().get();
        assertEquals("11.7", ((TextView) activity.findViewById(R.id.junk_size)).getText().toString());
        assertEquals("KB", ((TextView) activity.findViewById(R.id.junk_unit)).getText().toString());
    }

    @Test
    public void noJunkGoesToTheDonePage() throws InterruptedException {
        Intent donePage = scan();
        assertEquals("JunkClean", donePage.getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }
}
