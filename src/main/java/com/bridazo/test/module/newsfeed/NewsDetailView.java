/*
 * Embeddable form of the news detail screen: a RelativeLayout that inflates its own toolbar,
 * NewsWebView, empty view and video container, and drives the host Activity's window for
 * full-screen video. The constructors wire the views and listeners. loadNews then configures the
 * web view, records the URL that the retry button reuses and starts loading. hide, or the
 * toolbar's navigation button, takes the view out of sight and releases the web view. The host
 * must forward back presses to handleBackPress, and unlike the activity, a download without
 * storage permission is dropped.
 */
package com.bridazo.test.module.newsfeed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.core.ContentOpener;
import com.drabevik.max.core.NetworkUtils3;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ThemeUtils;
import com.bridazo.test.R;

@SuppressLint("SourceLockedOrientationActivity")
public class NewsDetailView extends RelativeLayout {
    public View customView;
    public FrameLayout videoContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * The page URL from the last loadNews call, null until then; the retry button reloads it.
     */
    public String url;
    public Activity activity;
    public NewsWebView webView;
    public RelativeLayout emptyView;
    public Toolbar toolbar;

    public NewsDetailView(Context context) {
        super(context);
        initView(context);
    }

    public NewsDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewsDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(final Context context) {
        // The cast means this view can only be created with an Activity as its context, since any
        // other context throws ClassCastException. The activity is needed to change orientation
        // and window flags.
        activity = (Activity) context;
        View.inflate(context, R.layout.layout_news_detail, this);
        setBackgroundColor(ThemeUtils.getThemeColor(context));
        // From KitKat on, the top padding equals the status bar height, so the content starts
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getString(R.string.daily_news_title_text));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation closes the view through hide, which also releases the web view.
                hide();
            }
        });
        webView = findViewById(R.id.web_view);
        emptyView = findViewById(R.id.empty_view);
        videoContainer = findViewById(R.id.video_show_layout);
        webView.setWebViewStatusChangedListener(new NewsWebView.WebViewStatusListener() {
            @Override
            public void onShowCustomView(View showCustomView, WebChromeClient.CustomViewCallback cusomViewCallback) {
                // Landscape and the fullscreen flag are set even when a custom view is already
                // showing; in that case the new view is refused through its callback.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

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

                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            @Override
            public void onHideCustomView() {
                // Returning when nothing is shown keeps the lines below from dereferencing a null
                // customView and customViewCallback.
                if (customView == null) {
                    return;
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                webView.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);

                customView.setVisibility(View.GONE);
                videoContainer.removeView(customView);
                videoContainer.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
                customView = null;
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            @Override
            public void onPageStarted(String url) {

            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onPageFinished(String url) {
                // Only page completion hides the loading overlay; the retry button shows it again.
                findViewById(R.id.loading_layout).setVisibility(GONE);
            }

            @Override
            public void onReceivedError() {

            }

            @Override
            public void onUrlRedirected(String originUrl, @Nullable String redirectUrl) {

            }
        });

        findViewById(R.id.connect_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While offline, retry only shows a toast. Once online it hides the empty view,
                // shows the loading overlay and reloads the stored url.
                if (!NetworkUtils3.isNetworkAvailable(context)) {
                    Toast.makeText(context, context.getString(R.string.no_network_now), Toast.LENGTH_SHORT).show();
                    return;
                }
                emptyView.setVisibility(View.GONE);
                findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
                try {
                    webView.loadNewsUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Settings and the download listener are applied on each call before loading. The URL is
     * stored first so the retry button can reload it. When offline the empty view is shown, but
     * the load is still attempted, and any exception from it is only printed.
     */
    public void loadNews(String newsUrl) {
        this.url = newsUrl;
        webView.initSettings();

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Inside this listener url is the download's address, which shadows the page URL
                // field. contentDisposition goes in as the file name.
                openNews(url, contentDisposition, mimetype);
            }
        });

        if (!NetworkUtils3.isNetworkAvailable(activity)) {
            emptyView.setVisibility(View.VISIBLE);
        }

        try {
            webView.loadNewsUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        webView.release();
    }

    /**
     * Returns true when it consumed the press by leaving full-screen video, restoring portrait,
     * the window flags, the toolbar and the web view, then calling refreshView. False tells the
     * caller to handle back itself.
     */
    public boolean handleBackPress() {
        if (videoContainer.isShown()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            toolbar.setVisibility(View.VISIBLE);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            customView.setVisibility(View.GONE);
            videoContainer.removeView(customView);
            customView = null;
            videoContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            webView.refreshView();
            return true;
        }
        return false;
    }

    /**
     * An empty URL or a missing storage permission ends the call with nothing done, and no
     * permission request is made from here. Otherwise the download is queued through ContentOpener
     * on the application context with the builder options below.
     */
    public final void openNews(String newUrl, String fileName, String mimeType) {
        if (TextUtils.isEmpty(newUrl)) {
            return;
        }
        if (!PermissionUtils.hasStoragePermission(activity)) {
            return;
        }
        ContentOpener.DownloadRequestBuilder builder = new ContentOpener.DownloadRequestBuilder();
        builder.setVisibleInDownloadsUi(true);
        builder.setScannable(true);
        builder.setNotificationVisibility(3);
        ContentOpener.startDownload(activity.getApplicationContext(), builder, newUrl, fileName, mimeType);
    }
}
