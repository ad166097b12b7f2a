package com.bridazo.test.misc;

import com.bridazo.test.Await;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.wifi.wifiboost.detail.WifiBoostDetailActivity;
import com.bridazo.test.module.wifi.wifiboost.scan.WifiBoostScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WifiBoostTest {

    private static void install(String packageName, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    private static Intent scan() throws Exception {
        WifiBoostScanActivity activity = Robolectric.setupActivity(WifiBoostScanActivity.class);
        Intent[] next = new Intent[1];
        Await.until(java.time.Duration.ofMillis(200), () -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void runningNetworkAppsAreListedForBoost() throws Exception {
        setWifi(true);
        install("com.example.video", "Video", 10101);
        install("com.example.chat", "Chat", 10102);
        install("com.example.idle", "Idle", 10103);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : new String[]{"com.example.video", "com.example.chat"}) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, processes.size() + 100, new String[]{pkg});
            processes.add(process);
        }
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setProcesses(processes);

        Intent next = scan();
        assertEquals(WifiBoostDetailActivity.class.getName(), next.getComponent().getClassName());
        WifiBoostDetailActivity detail = Robolectric.buildActivity(WifiBoostDetailActivity.class, next).setup().get();
        LinearLayout list = detail.findViewById(R.id.wifi_boost_detail_list);
        assertEquals(2, list.getChildCount());
        assertEquals("2 apps are slowing your network", ((TextView) detail.findViewById(R.id.wifi_boost_detail_title)).getText().toString());
    }

    @Test
    public void withoutWifiTheScanGoesToTheDonePage() throws Exception {
        setWifi(false);
        Intent next = scan();
        assertEquals("Your network is running at its best", String.valueOf(next.getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE")));
    }
}
