package com.bridazo.test.misc;

import com.bridazo.test.Await;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.wifi.wifisafe.WifiSafeHomeActivity;
import com.bridazo.test.module.wifi.wifisafe.WifiSafeResultActivity;
import com.bridazo.test.module.wifi.wifisafe.WifiSafeScanActivity;
import com.drabevik.max.core.DeviceInfo;
import com.drabevik.max.core.HostProbeTask;
import com.drabevik.max.core.NetworkScanHandler;
import com.drabevik.max.core.ScanController;
import com.drabevik.max.core.ScanListener;
import com.drabevik.max.core.WifiInfoManager;
import com.drabevik.max.core.WifiSafeNavigator;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WifiSafeTest {
    private HttpServer server;

    @Before
    public void speedTestServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            byte[] body = new byte[256 * 1024];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        TestConfig.set("{\"Application\":{\"Modules\":{\"WiFiSpeedTest\":[\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/file\"]}}}");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Wi-Fi "HomeNet" connected, WPA protected or open. */
    private static void connect(boolean connected, boolean encrypted) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"HomeNet\"";
        if (encrypted) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int networkId = wm.addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID("\"HomeNet\"");
        Shadows.shadowOf(info).setNetworkId(networkId);
        Shadows.shadowOf(wm).setConnectionInfo(info);
    }

    private static Intent next(Activity activity) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void scanOfAnOpenNetworkEndsUnsafe() throws Exception {
        connect(true, false);
        Activity host = Robolectric.setupActivity(Activity.class);
        WifiSafeNavigator.start(host);
        WifiSafeHomeActivity home = Robolectric.buildActivity(WifiSafeHomeActivity.class, next(host)).setup().get();
        assertEquals("Connected to HomeNet", ((TextView) home.findViewById(R.id.detail_desc_view)).getText().toString());
        assertEquals(home.getString(R.string.wifi_status_connect_unknown_title), home.titleView.getText().toString());

        home.actionButton.performClick();
        Intent scanIntent = next(home);
        assertEquals(WifiSafeScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        WifiSafeScanActivity scan = Robolectric.buildActivity(WifiSafeScanActivity.class, scanIntent).setup().get();
        Intent[] result = new Intent[1];
        Await.until(java.time.Duration.ofMillis(200), () -> (result[0] = Shadows.shadowOf(scan).getNextStartedActivity()) != null);
        assertEquals(WifiSafeResultActivity.class.getName(), result[0].getComponent().getClassName());
        WifiSafeResultActivity page = Robolectric.buildActivity(WifiSafeResultActivity.class, result[0]).setup().get();
        assertEquals(page.getString(R.string.wifisafe_result_title_unsafe),
                ((TextView) page.findViewById(R.id.title_view)).getText().toString());

        home = Robolectric.setupActivity(WifiSafeHomeActivity.class);
        assertEquals(home.getString(R.string.wifisafe_result_title_unsafe), home.titleView.getText().toString());
        assertEquals(home.getString(R.string.wifi_safe_summary_unsafe), home.safeItemView.subtitleView.getText().toString());
    }

    @Test
    public void leavingANewScanHalfWayLeavesNoResult() {
        connect(true, true);
        WifiInfoManager.getInstance().setLastScanTime(System.currentTimeMillis());
        ActivityController<WifiSafeScanActivity> scan = Robolectric.buildActivity(WifiSafeScanActivity.class).setup();
        Await.until(java.time.Duration.ofMillis(200), () -> scan.get().progressTarget >= 750);
        scan.pause().stop().destroy();
        WifiSafeHomeActivity home = Robolectric.setupActivity(WifiSafeHomeActivity.class);
        assertEquals(home.getString(R.string.wifi_status_connect_unknown_title), home.titleView.getText().toString());
    }

    @Test
    public void withoutWifiHomeOffersToConnectAndTheScanDoesNotStart() {
        connect(false, true);
        WifiSafeHomeActivity home = Robolectric.setupActivity(WifiSafeHomeActivity.class);
        assertEquals(home.getString(R.string.wifi_status_disconnect_button), home.actionButton.getText().toString());
        WifiSafeScanActivity scan = Robolectric.setupActivity(WifiSafeScanActivity.class);
        assertTrue(scan.isFinishing());
        assertEquals(scan.getString(R.string.toast_tip_wifi_disconnect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondScanOnTheSameHandlerCountsItsOwnReads() {
        NetworkScanHandler handler = new NetworkScanHandler(Looper.getMainLooper());
        for (int scan = 0; scan < 2; scan++) {
            handler.sendMessage(handler.obtainMessage(0, 60000L));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            // A scan ends after its third read of the ARP table.
            assertEquals(3, handler.scanRound);
        }
        handler.removeCallbacksAndMessages(null);
        handler.stopAllProbes();
    }

    @Test
    public void aStoppedScanRunsNoMoreReads() {
        NetworkScanHandler handler = new NetworkScanHandler(Looper.getMainLooper());
        handler.sendMessage(handler.obtainMessage(0, 60000L));
        handler.sendEmptyMessage(-1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(0, handler.scanRound);
        assertFalse(handler.hasMessages(4));
    }

    @Test
    public void aThirdReadWithNothingNewEndsTheScanOnceAllProbesReplied() {
        NetworkScanHandler handler = new NetworkScanHandler(Looper.getMainLooper());
        boolean[] finished = new boolean[1];
        handler.listener = new ScanController.ScanReceiver(new ScanListener() {
            @Override
            public void onDeviceFound(DeviceInfo deviceInfo) {
            }

            @Override
            public void onScanFinished() {
                finished[0] = true;
            }
        });
        // One device found on an earlier read, and its probe has replied.
        handler.macToIp.put("AA:BB:CC:DD:EE:FF", "10.0.0.2");
        handler.probeTasks.put("AA:BB:CC:DD:EE:FF", new HostProbeTask("AA:BB:CC:DD:EE:FF", "10.0.0.2", handler));
        handler.replyCount = 1;
        handler.scanRound = 3;
        handler.probeDevices();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished[0]);
    }

    @Test
    public void readingTheArpTableKeepsNoFileOpen() {
        NetworkScanHandler handler = new NetworkScanHandler(Looper.getMainLooper());
        int before = new java.io.File("/proc/self/fd").list().length;
        for (int read = 0; read < 200; read++) {
            handler.readArpTable();
        }
        assertTrue(new java.io.File("/proc/self/fd").list().length - before < 100);
        handler.removeCallbacksAndMessages(null);
        handler.stopAllProbes();
    }
}
