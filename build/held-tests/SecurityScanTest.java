// Held test (misc): move to src/test/java/com/bridazo/test/misc/ once it compiles; it needs MainActivity (main-ui) in the build: SecurityScanActivity sets MainActivity.Status; then remove the security files from build/excluded/protect.txt.
package com.bridazo.test.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.bridazo.test.R;
import com.drabevik.max.core.SecurityResultActivity;
import com.bridazo.test.module.security.SecurityScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@Config(application = MiscTestApp.class)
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

    /** Runs the scan screen to its end and returns the result page it opens. */
    private static SecurityResultActivity scan() throws Exception {
        ActivityController<SecurityScanActivity> controller =
                Robolectric.buildActivity(SecurityScanActivity.class, new Intent(RuntimeEnvironment.getApplication(), SecurityScanActivity.class)).setup();
        SecurityScanActivity activity = controller.get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(SecurityResultActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SecurityResultActivity.class, next).setup().get();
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
        android.widget.LinearLayout rows = result.findViewById(R.id.security_result_list);
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void noListedThreatMeansSafe() throws Exception {
        install("com.example.notes", "Notes");
        SecurityResultActivity result = scan();
        assertEquals("Your phone is safe", ((TextView) result.findViewById(R.id.security_result_title)).getText().toString());
    }
}
