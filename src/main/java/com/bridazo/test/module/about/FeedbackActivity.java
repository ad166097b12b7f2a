/*
 * Hosts a feedback web page in a ProgressWebView, with a network-error panel and a retry button.
 * The page address is read from remote config on every load, with a built-in fallback. The web
 * view's pause, resume and destroy calls follow the activity lifecycle.
 */
package com.bridazo.test.module.about;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.core.RemoteConfig2;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.view.ProgressWebView;

public class FeedbackActivity extends HSAppCompatActivity {
    public ProgressWebView webView;

    /**
     * Reads the remote key path Application/Modules/FeedBack/Website, and the first argument is
     * the default. It runs on the first load and on every retry, so a changed config value is
     * picked up on the next retry.
     */
    public final String buildFeedbackUrl() {
        return RemoteConfig2.getString("https://www.wjx.cn/jq/57312691.aspx", "Application", "Modules", "FeedBack", "Website");
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity_feedback);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = (ProgressWebView) findViewById(R.id.web_view);
        // Settings are initialised before any page loads, so they apply to the first request.
        webView.initSettings();
        final View netWorkErrorGroup = findViewById(R.id.net_work_error_group);

        webView.setWebViewStatusChangedListener(new ProgressWebView.WebViewStatusChangedListener() {

            @Override
            public void onLoadError() {
                // This is the only place the error panel becomes visible. The retry button hides
                // it again before reloading.
                netWorkErrorGroup.setVisibility(View.VISIBLE);
            }
        });
        final Button retryButton = (Button) findViewById(R.id.net_work_error_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE keeps the panel's layout space while the page
                // reloads.
                netWorkErrorGroup.setVisibility(View.INVISIBLE);
                webView.loadPage(buildFeedbackUrl());
            }
        });
        webView.loadPage(buildFeedbackUrl());
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the web view once the activity itself is destroyed.
        webView.destroyWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.pauseWebView();
    }
}
