package com.bridazo.test.misc;

import com.bridazo.test.Await;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.bridazo.test.module.whostealdata.WhoStealDataDetailView;
import com.drabevik.max.core.WhoStealDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class WhoStealDataTest {

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void trustSavesTheSelectedApp_cleanStopsTheOther() throws Exception {
        install("com.example.video", "Video");
        install("com.example.maps", "Maps");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WhoStealDataDetailView view = new WhoStealDataDetailView(activity);
        activity.setContentView(view);
        int[] cleaned = {-1};
        view.cleanedListener = count -> cleaned[0] = count;

        view.setUsageData(Arrays.asList(new AppBackgroundUsageInfo("com.example.video", 5L << 20, 0),
                new AppBackgroundUsageInfo("com.example.maps", 2L << 20, 0)));
        idle();
        RecyclerView list = view.findViewById(R.id.bd1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getAdapter().getItemCount());
        View video = list.getChildAt(1);
        assertEquals("Video", ((TextView) video.findViewById(R.id.u6)).getText().toString());
        assertTrue(((TextView) video.findViewById(R.id.u7)).getText().toString().startsWith("5"));
        assertTrue(((CheckBox) video.findViewById(R.id.u8)).isChecked());

        // Deselect Maps, trust Video: Video is saved and leaves the list.
        list.getChildAt(2).performClick();
        view.findViewById(R.id.bd5).performClick();
        idle();
        assertEquals(Collections.singletonList("com.example.video"), WhoStealDataManager.getTrustedApps());
        assertEquals(2, list.getAdapter().getItemCount());

        // Select Maps again and clean it: its processes are stopped and the list is empty.
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        view.findViewById(R.id.bd4).performClick();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The processes are stopped on a worker thread.
        Await.until(Duration.ofMillis(100), () -> cleaned[0] != -1 && shadowOf(am).getBackgroundPackage() != null);
        idle();
        assertEquals("com.example.maps", shadowOf(am).getBackgroundPackage());
        assertEquals(1, cleaned[0]);
        assertEquals(View.VISIBLE, view.findViewById(R.id.bd0).getVisibility());
        assertFalse(view.findViewById(R.id.bd4).isEnabled());
    }

    @Test
    public void noBackgroundUsageShowsTheEmptyView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WhoStealDataDetailView view = new WhoStealDataDetailView(activity);
        activity.setContentView(view);
        view.setUsageData(Collections.<AppBackgroundUsageInfo>emptyList());
        idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.bd0).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.bd3).getVisibility());
        assertFalse(view.findViewById(R.id.bd5).isEnabled());
    }
}
