/*
 * Shows the privacy policy page in a WebView under a toolbar, with a retry panel for load errors.
 * onCreate sizes a spacer view to the status bar height and sets up a toolbar whose navigation
 * button finishes the activity. It enables JavaScript, disables caching and keeps link navigation
 * inside the WebView. Either onReceivedError variant reveals the error group. The retry button
 * hides that group and reloads the same fixed URL.
 */
package com.bridazo.test.module.privacyalert;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.core.WindowInsetUtils;
import com.bridazo.test.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_and_terms_service);
        WindowInsetUtils.setupStatusBar(this);

        int statusBarHeight = 0;
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Below KitKat the spacer height stays 0.
        if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
            statusBarHeight = WindowInsetUtils.getStatusBarHeight(this);
        }
        View statusBarView = findViewById(R.id.statusBarView);
        ViewGroup.LayoutParams parems = statusBarView.getLayoutParams();
        // The existing params object is changed in place rather than passed back through
        // setLayoutParams.
        parems.height = statusBarHeight;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.privacy_policy));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        final View networkErrorGroup = findViewById(R.id.net_work_error_group);

        final WebView webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE, each load, including a retry, fetches from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every clicked link in this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                networkErrorGroup.setVisibility(View.VISIBLE);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                networkErrorGroup.setVisibility(View.VISIBLE);
            }
        });


        final String urlStr = "https://cdn.optimizer.example/light2019/apps/apkoptimizer/privacy.html";

        if (TextUtils.isEmpty(urlStr)) {
            return;
        }

        webView.loadUrl(urlStr);

        final Button errorButton = (Button) findViewById(R.id.net_work_error_button);
        // INVISIBLE hides the panel but keeps its layout space. The same URL is then reloaded.
        errorButton.setOnClickListener((v) -> {
            networkErrorGroup.setVisibility(View.INVISIBLE);
            webView.loadUrl(urlStr);
        });
    }

    private void onBackClicked(View v) {
        finish();
    }
}
