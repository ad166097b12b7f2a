package com.bridazo.test.misc;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridazo.test.module.wifi.wifispeedtest.WifiSpeedTestActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WifiSpeedTestTest {
    private HttpServer server;
    /** Chunks the server has sent; the test moves the clock on only after more data went out. */
    private static final java.util.concurrent.atomic.AtomicInteger sent = new java.util.concurrent.atomic.AtomicInteger();

    private String serveFile() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            byte[] chunk = new byte[16 * 1024];
            exchange.sendResponseHeaders(200, chunk.length * 64L);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 64; i++) {
                    out.write(chunk);
                    out.flush();
                    sent.incrementAndGet();
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Runs the test screen to its end and returns the result page it opens. */
    private static Intent run() throws Exception {
        WifiSpeedTestActivity activity = Robolectric.setupActivity(WifiSpeedTestActivity.class);
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            int before = sent.get();
            for (int w = 0; w < 20 && sent.get() == before; w++) {
                Thread.sleep(10);
            }
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS); // the test samples more than 100 ms apart
        }
        assertTrue(activity.isFinishing());
        Intent result = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(result);
        return result;
    }

    @Test
    public void reachableConfiguredHostLeadsToTheSpeedResult() throws Exception {
        TestConfig.set("{\"Application\":{\"Modules\":{\"WiFiSpeedTest\":[\"" + serveFile() + "\"]}}}");
        setWifi(true);
        Intent result = run();
        assertEquals("Download speed", String.valueOf(result.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE")));
    }

    @Test
    public void topSpeedPutsTheNeedleOnTheLastTick() {
        WifiSpeedTestActivity activity = Robolectric.setupActivity(WifiSpeedTestActivity.class);
        assertEquals(120f, activity.speedTestView.speedToAngle(50L * 1024 * 1024), 0f);
    }

    @Test
    public void withoutWifiTheTestFails() throws Exception {
        TestConfig.set("{\"Application\":{\"Modules\":{\"WiFiSpeedTest\":[\"" + serveFile() + "\"]}}}");
        setWifi(false);
        Intent result = run();
        assertEquals("Speed test failed", String.valueOf(result.getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE")));
    }
}
