/*
 * Base screen for a done page. onCreate reads the entrance module, origin, toolbar title and label
 * texts from intent extras, reports the start to several analytics APIs, and registers a receiver
 * that logs home-key presses; onDestroy unregisters it. Subclasses supply getContentType(), which
 * tags the start and click events. onResume may post a delayed shortcut task on the shared
 * handler, and onPause clears that handler, so the task runs only if the page stays resumed long
 * enough.
 */
package com.bridazo.test.module.donepage.recommendrule.donepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AnalyticsTracker;
import com.drabevik.max.core.AppNameUtils;
import com.drabevik.max.core.DonePagePreloader;
import com.drabevik.max.core.InterstitialAdShower;
import com.drabevik.max.core.OneTapBoostShortcut;
import com.bridazo.test.HSAppCompatActivity;

public abstract class DonePageContentBaseActivity extends HSAppCompatActivity {
    /**
     * Any delayed work posted here by this class or subclasses is dropped on every onPause.
     */
    public Handler handler = new Handler();
    public String moduleName;
    public String origin;
    public String toolbarTitle;
    public CharSequence labelTitle;
    public CharSequence subtitle;

    /**
     * Sent as the "Content" value in the start and full-page-click events and called once per
     * event, so it should return the same value each time.
     */
    public abstract String getContentType();

    @Override
    public void onBackPressed() {
        AnalyticsLogger.logEvent("DonePage_SysBack_Clicked");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        moduleName = intent.getStringExtra("EXTRA_KEY_MODULE_NAME");
        origin = intent.getStringExtra("EXTRA_KEY_ORIGIN");
        // A missing or empty origin becomes "", so later comparisons and analytics parameters
        // never get null here.
        if (TextUtils.isEmpty(origin)) {
            origin = "";
        }
        toolbarTitle = intent.getStringExtra("EXTRA_KEY_TOOLBAR_TITLE");
        labelTitle = intent.getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE");
        subtitle = intent.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE");
        // When only a subtitle is supplied it becomes the title. For example, title null and
        // subtitle "Done" give title "Done" and subtitle "".
        if (TextUtils.isEmpty(labelTitle) && !TextUtils.isEmpty(subtitle)) {
            labelTitle = subtitle;
            subtitle = "";
        }
        // debug message, built but not logged
        String createMessage = "onCreate(), class = " + getClass().getSimpleName() + ", entrance = " + moduleName + ", toolbar = " + toolbarTitle + ", title = " + labelTitle + ", subtitle = " + subtitle;

        // Parameters after the flag are alternating name/value pairs.
        AnalyticsLogger.logEventWithFlag("DonePage_Started", true, "Entrance", moduleName, "Content", getContentType(), "origin", origin, "OSVersion", Build.VERSION.RELEASE, "Brand", Build.BRAND, "Model", Build.MODEL);
        // Only pages opened from "CardList" send this extra event, which adds connectivity as the
        // string "true" or "false".
        if (TextUtils.equals(origin, "CardList")) {
            AnalyticsLogger.logEventWithParams("DonePage_Started_FromCardList", "Entrance", moduleName, "Content", getContentType(), "origin", origin, "IsNetworkConnected", String.valueOf(AppNameUtils.isNetworkConnected()));
        }
        AnalyticsTracker.trackEvent("DonePage_Started");

        // debug message, built but not logged
        String startedMessage = "DonePage_Started, Entrance = " + moduleName + ", content = " + getContentType();
        Analytics.reportEvent("donepage_started");

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(homeKeyReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending runnable and message, including the shortcut task
        // posted in onResume.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        DonePagePreloader.getInstance().preload();
        InterstitialAdShower.getInstance().preload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only for the "MemoryBoost" entrance on API 26 or higher. Each resume posts a new
        // 5000 ms task, and it fires only if no pause happens first.
        if (TextUtils.equals(moduleName, "MemoryBoost") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    OneTapBoostShortcut.addOneTapBoostShortcut();
                }
            }, 5 * 1000);
        }
    }

    public void reportFullPageClicked() {
        AnalyticsLogger.logEventWithParams("DoneFullPage_Clicked", "Entrance", moduleName, "Content", getContentType());
        // debug message, built but not logged
        String clickMessage = "DoneFullPage_Clicked, Entrance = " + moduleName + ", Content = " + getContentType();
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast for several reasons; only the "reason" extra equal
     * to "homekey" is logged, and a missing reason is ignored.
     */
    public BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, action)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && reason.equals("homekey")) {
                    AnalyticsLogger.logEvent("DonePage_SysHome_Clicked");
                }
            }
        }
    };
}
