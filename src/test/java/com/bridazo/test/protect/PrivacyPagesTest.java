package com.bridazo.test.protect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.about.AboutActivity;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The privacy policy and terms pages from the About screen: each loads its page in the WebView
 * (Robolectric's WebView loads nothing off this machine); a load error shows the retry, which
 * hides it and loads the page again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class PrivacyPagesTest {

    /** A failed request of the page (not the main frame, so no legacy error code is needed). */
    private static WebResourceRequest failed(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private static void openAndRetry(int entryId, String url) {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(entryId).performClick();
        Intent open = shadowOf(about).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> page;
        try {
            page = (Class<? extends Activity>) Class.forName(open.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity screen = Robolectric.buildActivity(page, open).setup().get();
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        View error = screen.findViewById(R.id.net_work_error_group);

        shadowOf(web).getWebViewClient().onReceivedError(web, failed(url), null);
        assertEquals(View.VISIBLE, error.getVisibility());
        web.loadUrl("about:blank");
        screen.findViewById(R.id.net_work_error_button).performClick();
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** Below API 23 the WebView reports a failed page only through the older callback. */
    @Test
    @SuppressWarnings("deprecation")
    public void aFailedPageReportedTheOlderWayAlsoOffersTheRetry() {
        for (Class<? extends Activity> page : java.util.Arrays.<Class<? extends Activity>>asList(
                com.bridazo.test.module.privacyalert.PrivacyPolicyActivity.class, com.bridazo.test.module.privacyalert.TermsOfServiceActivity.class)) {
            Activity screen = Robolectric.setupActivity(page);
            WebView web = screen.findViewById(R.id.web_view);
            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.net_work_error_group).getVisibility());
        }
    }

    @Test
    public void privacyPolicyAndTermsLoadTheirPagesAndRetryAfterAnError() {
        openAndRetry(R.id.privacy_of_policy_layout, "https://cdn.optimizer.example/light2019/apps/apkoptimizer/privacy.html");
        openAndRetry(R.id.terms_of_service_layout, "https://cdn.optimizer.example/light2019/apps/apkoptimizer/terms-of-use.html");
    }
}
