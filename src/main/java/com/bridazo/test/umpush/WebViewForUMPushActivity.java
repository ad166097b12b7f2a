/*
 * Shows one web page from the "EXTRA_KEY_URL" extra in a WebView, with JavaScript on, file access
 * off and caching disabled. For an empty url or one whose scheme is not http or https, the
 * activity finishes at once.
 */
package com.bridazo.test.umpush;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabevik.max.core.AdLogger;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class WebViewForUMPushActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_container_for_um);

        String url = getIntent().getStringExtra("EXTRA_KEY_URL");
        AdLogger.debug("WebViewForUMPushActivityLog", "url = " + url);
        // For example, a url with the https scheme passes, while file or intent schemes make the
        // activity finish before the WebView is touched.
        if (TextUtils.isEmpty(url) || !isWebUrl(url)) {
            finish();
            return;
        }

        WebView webView = (WebView) findViewById(R.id.web_view);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the WebView is drawn with a software layer.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());

        webView.loadUrl(url);


    }

    /**
     * The scheme comparison ignores case. A url without a scheme parses to a null scheme and
     * returns false.
     */
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
