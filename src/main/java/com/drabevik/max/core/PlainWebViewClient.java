package com.drabevik.max.core;

import android.webkit.WebViewClient;

/**
 * 为了使得WebView使用默认的重定向机制，打开webview时，不会使用系统浏览器打开
 */
public class PlainWebViewClient extends WebViewClient {
}
