/*
 * Shows the terms of service in an in-app WebView, built like the privacy policy screen and
 * sharing its layout. The URL is resolved once through ConfigReader from the string resource and
 * the path Application/Modules/TermsOfServiceURL. The retry button reloads that same resolved
 * string. Load errors from either callback overload show the network-error group.
 */
package com.bridazo.test.module.about;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.drabevik.max.cn.ConfigReader;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class TermsOfServiceActivity extends HSAppCompatActivity {
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_and_terms_service);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.terms_of_service));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final View netWorkErrorView = findViewById(R.id.net_work_error_group);
        // No layer type is set here, unlike the privacy policy screen, so this WebView keeps its
        // default rendering.
        final WebView webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With no cache, every open goes to the network, so an offline open shows the error group
        // rather than an old copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                netWorkErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                netWorkErrorView.setVisibility(View.VISIBLE);
            }

            // Returning true after loading in this view keeps navigation inside this screen.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        final String termsUrl = getString(R.string.term_of_service_url);
        // Resolved once and kept final, so the retry listener reuses it without calling
        // ConfigReader again.
        final String url = ConfigReader.readConfig(termsUrl, new String[]{"Application", "Modules", "TermsOfServiceURL"});
        webView.loadUrl(url);
        ((Button) findViewById(R.id.net_work_error_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE hides the error group but keeps its layout space while the reload
                // runs.
                netWorkErrorView.setVisibility(View.INVISIBLE);
                webView.loadUrl(url);
            }
        });
    }


}
