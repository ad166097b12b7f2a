/*
 * Shows the privacy policy page in an in-app WebView, under a toolbar whose navigation button
 * closes the screen. The URL comes from ConfigReader, which is given the string resource and the
 * config path Application/Modules/PrivacyPolicyURL. Any load error shows a network-error group.
 * That group's button hides it and reloads, asking ConfigReader for the URL again on each retry.
 */
package com.bridazo.test.module.about;

import android.os.Build;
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

public class PrivacyPolicyActivity extends HSAppCompatActivity {
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_and_terms_service);
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar.setTitle(getString(R.string.privacy_policy));
        setSupportActionBar(mToolBar);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final View netWorkErrorView= findViewById(R.id.net_work_error_group);
        final WebView webView = (WebView) findViewById(R.id.web_view);
        // The WebView renders with a software layer on KitKat and later; older versions keep their
        // default layer type.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE sends every load to the network, so without a connection the error
        // callbacks fire and the retry group appears instead of a stale copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient(){
            // The request-based overload is called on API 23 and later, and the deprecated
            // overload below covers older devices, so both show the same error group.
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

            // Loading the URL in this same view and returning true keeps followed links inside the
            // WebView instead of handing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        final String privacyPolicyUrl = getString(R.string.privacy_policy_url);
        webView.loadUrl(ConfigReader.readConfig(privacyPolicyUrl, new String[]{"Application", "Modules", "PrivacyPolicyURL"}));

        ((Button) findViewById(R.id.net_work_error_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the group's space in the layout while the page reloads; nothing
                // else hides the group after a successful load.
                netWorkErrorView.setVisibility(View.INVISIBLE);
                webView.loadUrl(ConfigReader.readConfig(privacyPolicyUrl, new String[]{"Application", "Modules", "PrivacyPolicyURL"}));
            }
        });
    }


}
