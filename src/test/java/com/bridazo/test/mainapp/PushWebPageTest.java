package com.bridazo.test.mainapp;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.umpush.UMVendorPushActivity;
import com.bridazo.test.umpush.WebViewForUMPushActivity;
import android.os.Looper;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push's web page opens only http(s) addresses; anything else closes the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class PushWebPageTest {

    private static WebViewForUMPushActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewForUMPushActivity.class).putExtra("EXTRA_KEY_URL", url);
        return Robolectric.buildActivity(WebViewForUMPushActivity.class, intent).setup().get();
    }

    @Test
    public void httpAddressIsLoadedWithJavaScript() {
        WebViewForUMPushActivity activity = open("http://127.0.0.1:8080/promo.html");
        WebView web = activity.findViewById(R.id.web_view);
        assertFalse(activity.isFinishing());
        assertEquals("http://127.0.0.1:8080/promo.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void otherSchemesAndEmptyCloseTheScreen() {
        assertTrue(open("file:///sdcard/a.html").isFinishing());
        assertTrue(open("").isFinishing());
    }

    /** A vendor push click: the main screen opens, and the push's page above it when the body asks for one. */
    @Test
    public void pushClickOpensMainScreenAndThePushPage() {
        String body = "{\"body\":{\"after_open\":\"go_url\",\"url\":\"http://127.0.0.1:8080/promo.html\"}}";
        UMVendorPushActivity push = Robolectric.buildActivity(UMVendorPushActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UMVendorPushActivity.class).putExtra("body", body)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric hands back the started screens last first: the page, then the main screen.
        Intent page = shadowOf(push).getNextStartedActivity();
        assertEquals(WebViewForUMPushActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/promo.html", page.getStringExtra("EXTRA_KEY_URL"));
        assertTrue(push.isFinishing());

        // A body that opens the app only: just the main screen.
        UMVendorPushActivity appOnly = Robolectric.buildActivity(UMVendorPushActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UMVendorPushActivity.class)
                        .putExtra("body", "{\"body\":{\"after_open\":\"go_app\"}}")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(appOnly).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(appOnly).getNextStartedActivity());
    }
}
