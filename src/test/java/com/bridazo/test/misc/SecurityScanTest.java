package com.bridazo.test.misc;

import com.bridazo.test.Await;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.security.SecurityScanActivity;
import com.drabevik.max.core.SecurityResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileWriter;

/** The security scan as the app opens it (the splash routes EXTRA_VALUE_SECURITY) to its result page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SecurityScanTest {

    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Lets time pass on the main looper, 60 ms at a time (the scan ends at the end of a
     * 1240 ms turn of its sweep, which steps of 40 ms skip over), until the activity starts another one.
     */
    private static Intent awaitNext(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        Await.until(java.time.Duration.ofMillis(60), () -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the scan the way MainActivity hands a jump on to the splash, runs it to its end, returns the result page. */
    private static SecurityResultActivity scan() throws Exception {
        // Frames come only as the test lets time pass: the scan's looping animations would
        // otherwise run frame after frame forever.
        ShadowChoreographer.setPaused(true);
        Intent jump = new Intent(RuntimeEnvironment.getApplication(), EnterAppActivity.class)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        EnterAppActivity splash = Robolectric.buildActivity(EnterAppActivity.class, jump).setup().get();
        Intent scanIntent = awaitNext(splash);
        assertEquals(SecurityScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        SecurityScanActivity scan = Robolectric.buildActivity(SecurityScanActivity.class, scanIntent).setup().get();
        Intent result = awaitNext(scan);
        assertEquals(SecurityResultActivity.class.getName(), result.getComponent().getClassName());
        return Robolectric.buildActivity(SecurityResultActivity.class, result).setup().get();
    }

    @Test
    public void appsOnTheThreatListAreReportedAsRisks() throws Exception {
        install("com.example.flashlight", "Flashlight");
        install("com.example.notes", "Notes");
        install("com.example.wallpaper", "Wallpaper");
        File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), "security/threats.txt");
        list.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(list)) {
            writer.write("com.example.flashlight=Trojan.SMSPay\ncom.example.wallpaper=Adware.Popup\n");
        }

        SecurityResultActivity result = scan();
        assertEquals("2 risks found", ((TextView) result.findViewById(R.id.security_result_title)).getText().toString());
        LinearLayout rows = result.findViewById(R.id.security_result_list);
        assertEquals(2, rows.getChildCount());
        assertEquals("Flashlight: Trojan.SMSPay", ((TextView) rows.getChildAt(0)).getText().toString());
    }

    @Test
    public void noListedThreatMeansSafe() throws Exception {
        install("com.example.notes", "Notes");
        SecurityResultActivity result = scan();
        assertEquals("Your phone is safe", ((TextView) result.findViewById(R.id.security_result_title)).getText().toString());
        assertEquals(0, ((LinearLayout) result.findViewById(R.id.security_result_list)).getChildCount());
    }
}
