/*
 * Shows one news page in a NewsWebView, loading the URL passed as the INTENT_EXTRA_URL extra. A
 * status listener swaps the web view for the page's custom video view in landscape full screen and
 * back, and onBackPressed performs the same exit while video is showing. An empty view with a
 * retry button covers the offline case. Downloads started by the page go through ContentOpener
 * after a storage-permission check, with the request parked in the pending fields while the user
 * is asked. The web view is released in onDestroy.
 */
package com.bridazo.test.module.newsfeed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.ContentOpener;
import com.drabevik.max.core.NetworkUtils3;
import com.drabevik.max.core.PermissionUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

@SuppressLint("SourceLockedOrientationActivity")
public class NewsDetailActivity extends HSAppCompatActivity {

    /**
     * The three pending fields carry a download across the permission dialog. pendingSource holds
     * the MIME type and pendingTitle holds the content-disposition value that was passed in as the
     * file name.
     */
    public String pendingUrl;
    public String pendingSource;
    public String pendingTitle;
    /**
     * Non-null only while a page's custom view is attached to videoContainer; both the hide
     * callback and the back handler reset it to null.
     */
    public View customView;
    public FrameLayout videoContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public Toolbar toolbar;
    public NewsWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toutiao_detail);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.daily_news_title_text));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final RelativeLayout emptyView = findViewById(R.id.empty_view);
        webView = findViewById(R.id.web_view);

        videoContainer = findViewById(R.id.video_show_layout);
        webView.initSettings();
        webView.setWebViewStatusChangedListener(new NewsWebView.WebViewStatusListener() {
            @Override
            public void onShowCustomView(View showCustomView, WebChromeClient.CustomViewCallback cusomViewCallback) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if (customView != null) {
                    cusomViewCallback.onCustomViewHidden();
                    return;
                }
                customView = showCustomView;

                customViewCallback = cusomViewCallback;

                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.addView(customView);
                webView.setVisibility(View.GONE);

                toolbar.setVisibility(View.GONE);

                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            @Override
            public void onHideCustomView() {
                // A hide request with nothing shown returns early; otherwise customView and
                // customViewCallback would be dereferenced while null.
                if (customView == null) {
                    return;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                webView.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);

                customView.setVisibility(View.GONE);
                videoContainer.removeView(customView);
                customView = null;
                videoContainer.setVisibility(View.GONE);
                // Calling the stored callback after the view is detached completes the exit that
                // the WebView started.
                customViewCallback.onCustomViewHidden();
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            @Override
            public void onPageStarted(String url) {

            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onPageFinished(String url) {
                // The loading overlay is hidden only here, so it stays up until a page finishes.
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError() {

            }

            @Override
            public void onUrlRedirected(String originUrl, @Nullable String redirectUrl) {

            }
        });
        // The page is loaded even without network; the empty view below is laid over it, and the
        // retry button repeats the load. Any exception from reading the extra or loading is only
        // printed.
        try {
            String url = getIntent().getStringExtra("INTENT_EXTRA_URL");
            webView.loadNewsUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetworkUtils3.isNetworkAvailable(this)) {
            emptyView.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.connect_again).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry rechecks connectivity first and, while still offline, only shows a toast
                // and leaves the empty view up. Otherwise it hides the empty view, shows the
                // loading overlay again and reloads the same intent URL.
                if (!NetworkUtils3.isNetworkAvailable(NewsDetailActivity.this)) {
                    Toast.makeText(NewsDetailActivity.this, getString(R.string.no_network_now), Toast.LENGTH_SHORT).show();
                    return;
                }
                emptyView.setVisibility(View.GONE);
                findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
                try {
                    String url = getIntent().getStringExtra("INTENT_EXTRA_URL");
                    webView.loadNewsUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // contentDisposition is passed where openNewsContent expects a file name.
                openNewsContent(url, contentDisposition, mimetype);
            }
        });

        AnalyticsLogger.logEvent("Hotpoint_News_Clicked");
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.release();
    }

    @Override
    public void onBackPressed() {

        // Back while the video container is on screen leaves full screen the same way
        // onHideCustomView does, adds refreshView and consumes the press. Otherwise the activity
        // handles back normally.
        if (videoContainer.isShown()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            customView.setVisibility(View.GONE);
            videoContainer.removeView(customView);
            customView = null;
            videoContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            webView.refreshView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Empty or null URLs are ignored. Without storage permission the arguments are stored and the
     * permission is requested with code 200; onRequestPermissionsResult then calls back into this
     * method with the stored values.
     */
    public final void openNewsContent(String newUrl, String fileName, String mimeType) {
        if (TextUtils.isEmpty(newUrl)) {
            return;
        }
        if (!PermissionUtils.hasStoragePermission(this)) {
            pendingUrl = newUrl;
            pendingSource = mimeType;
            pendingTitle = fileName;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            return;
        }
        ContentOpener.DownloadRequestBuilder builder = new ContentOpener.DownloadRequestBuilder();
        builder.setVisibleInDownloadsUi(true);
        builder.setScannable(true);
        builder.setNotificationVisibility(3);
        ContentOpener.startDownload(this.getApplicationContext(), builder, newUrl, fileName, mimeType);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again rather than reading grantResults. The stored values are
        // passed in the order that openNewsContent takes: URL, file name, MIME type.
        if (requestCode == 200 && PermissionUtils.hasStoragePermission(this)) {
            openNewsContent(pendingUrl, pendingTitle, pendingSource);
        }
    }
}
