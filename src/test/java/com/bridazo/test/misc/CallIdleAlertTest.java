package com.bridazo.test.misc;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.callassistant.callidlealert.CallIdleAlertActivity;
import com.drabevik.max.core.BlacklistManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class CallIdleAlertTest {
    private HttpServer server;
    private final BlockingQueue<String> reports = new ArrayBlockingQueue<>(4);

    /** The phone's contacts: one known number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(p);
            if (uri.getLastPathSegment().equals("5551234")) {
                cursor.addRow(new Object[]{p[0].equals("display_name") ? "Alice" : null});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            reports.add(body.toString("UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        TestConfig.set("{\"Application\":{\"CallAssistant\":{\"SpamCallReportUrl\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/report\"},\"Modules\":{\"CallAssistant\":{\"SpamCall\":{\"IfShowIcon\":true}}}}}");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Sends the phone-state broadcasts of one call; returns the screen the app opens. */
    private CallIdleAlertActivity call(String number) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, number);
        phoneState(app, TelephonyManager.EXTRA_STATE_OFFHOOK, number);
        Thread.sleep(20); // the call lasts: the duration is measured on the wall clock
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallIdleAlertActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CallIdleAlertActivity.class, started).setup().get();
    }

    private static void phoneState(Application app, String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void knownCallerShowsName_unknownCallerIsReportedAndBlocked() throws Exception {
        CallIdleAlertActivity known = call("5551234");
        assertEquals("Alice", ((TextView) known.findViewById(R.id.username_and_number_view)).getText().toString());
        assertTrue(((TextView) known.findViewById(R.id.call_time_view)).getText().toString().startsWith("Time: "));

        CallIdleAlertActivity unknown = call("5559876");
        assertEquals("5559876", ((TextView) unknown.findViewById(R.id.username_and_number_view)).getText().toString());

        // Tag: the spam report is posted to the configured URL.
        unknown.findViewById(R.id.call_back_function_layout).performClick();
        JSONObject report = new JSONObject(reports.poll(10, TimeUnit.SECONDS));
        assertEquals("5559876", report.getString("phone_number"));
        assertEquals("Spam", report.getJSONArray("tags").getString(0));

        // Block: confirmed, the number is on the blacklist and the screen closes.
        unknown.findViewById(R.id.block_function_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BlacklistManager.getBlacklist().contains("5559876"));
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void adsOff_theCardBelowIsCenteredAndTheAdContainerKeepsItsPlace() throws Exception {
        TestConfig.set("{\"Application\":{\"Modules\":{\"CallAssistant\":{\"AdEnabled\":false}}}}");
        CallIdleAlertActivity alert = call("5551234");
        RelativeLayout.LayoutParams card = (RelativeLayout.LayoutParams) alert.findViewById(R.id.express_ad_layout).getLayoutParams();
        RelativeLayout.LayoutParams container = (RelativeLayout.LayoutParams) alert.findViewById(R.id.ad_container).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, card.getRules()[RelativeLayout.CENTER_VERTICAL]);
        assertEquals(0, container.getRules()[RelativeLayout.CENTER_VERTICAL]);
    }

    @Test
    public void withoutCallInfoTheScreenCloses() {
        CallIdleAlertActivity activity = Robolectric.buildActivity(CallIdleAlertActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
