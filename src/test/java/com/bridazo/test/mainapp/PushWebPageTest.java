package com.bridazo.test.mainapp;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bridazo.test.R;
import com.bridazo.test.umpush.WebViewForUMPushActivity;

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
}
