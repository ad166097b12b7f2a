package com.bridazo.test.module.newsfeed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

/** The WebView of a news article page; reports page, progress, error and fullscreen-video events. */
public class NewsWebView extends WebView {

    public interface WebViewStatusListener {
        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();

        void onPageStarted(String url);

        void onProgressChanged(int progress);

        void onPageFinished(String url);

        void onReceivedError();

        void onUrlRedirected(String originUrl, @Nullable String redirectUrl);
    }

    private WebViewStatusListener listener;
    private String currentUrl;

    public NewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String redirect = request.getUrl().toString();
                if (listener != null) {
                    listener.onUrlRedirected(currentUrl, redirect);
                }
                currentUrl = redirect;
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame() && listener != null) {
                    listener.onReceivedError();
                }
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onReceivedError();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (listener != null) {
                    listener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (listener != null) {
                    listener.onShowCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (listener != null) {
                    listener.onHideCustomView();
                }
            }
        });
    }

    public void setWebViewStatusChangedListener(WebViewStatusListener listener) {
        this.listener = listener;
    }

    public void loadNewsUrl(String url) {
        currentUrl = url;
        loadUrl(url);
    }

    /** Redraws the page after it was hidden behind a fullscreen video. */
    public void refreshView() {
        requestLayout();
        invalidate();
    }

    public void release() {
        stopLoading();
        listener = null;
        setWebChromeClient(null);
        removeAllViews();
        destroy();
    }
}
