/*
 * Shows a feedback web page in a WebView under a toolbar whose navigation button closes the
 * activity. onCreate wires the toolbar, installs the WebView clients, applies WebSettings and only
 * then loads the page, so the first load already uses those settings. The webView field is shared
 * by the lifecycle methods: onPause and onResume forward to it, and onDestroy wipes its stored
 * data, destroys it and nulls the field.
 */
package com.bridazo.test.module.advance;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabevik.max.core.AppConfig;
import com.drabevik.max.core.BaseToolbarActivity;
import com.bridazo.test.R;

public class FeedbackActivity extends BaseToolbarActivity {
    /**
     * Created in onCreate and set to null in onDestroy once destroyed.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                // Works with the pre-KitKat branch below: images stay deferred until the first
                // page finishes, then are switched on, and the check skips resetting the setting
                // on later page loads.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public final void onProgressChanged(WebView view, int newProgress) {
            }


            @Override
            public final void onShowCustomView(View view, CustomViewCallback callback) {
            }

            @Override
            public final void onHideCustomView() {
            }

            @Override
            public final void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public final void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                super.onReceivedTouchIconUrl(view, url, precomposed);
            }

            @Override
            public final Bitmap getDefaultVideoPoster() {
                return super.getDefaultVideoPoster();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // The file-URL access flags exist only from Jelly Bean (API 16), so older devices skip
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDatabaseEnabled(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setGeolocationDatabasePath(getFilesDir().toString());

        webSettings.setSupportZoom(true);

        webSettings.setBuiltInZoomControls(true);

        // Pinch zoom stays available through the built-in controls while the on-screen zoom
        // buttons are hidden.
        webSettings.setDisplayZoomControls(false);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Below KitKat, images are held back until onPageFinished turns them on, so page text
        // renders first; newer versions load images at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(false);
        } else {
            webSettings.setLoadsImagesAutomatically(true);
        }
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        // This call comes after the earlier setSupportMultipleWindows(true) and decides the final
        // value, so multiple windows end up unsupported.
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSaveFormData(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // AppConfig.getString is given a literal URL and a key path, and its result is the page
        // loaded.
        webView.loadUrl(AppConfig.getString("https://www.wjx.cn/jq/57312691.aspx", new String[]{"Application", "Modules", "FeedBack", "Website"}));
    }

    @Override
    protected final int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled at the end of this block, so a repeated call does nothing.
        if (webView != null) {
            // Loading is stopped and the view paused first, then cache, history, form data, SSL
            // choices and all WebStorage data are deleted; destroy comes last because the WebView
            // cannot be used afterwards.
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearSslPreferences();
            WebStorage.getInstance().deleteAllData();
            webView.destroyDrawingCache();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
