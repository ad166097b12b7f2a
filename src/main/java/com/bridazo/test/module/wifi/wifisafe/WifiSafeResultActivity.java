/*
 * Displays the Wi-Fi scan results as a done page, first showing a cached interstitial ad when
 * asked to. onCreate records the result time through WifiSafeNavigator. It then picks the header
 * title, subtitle and gradient from the safety and speed values held by WifiInfoManager, and
 * appends four info views that fill themselves. loadInterstitialAd keeps the ad it shows in
 * interstitialAd so onDestroy can release it.
 */
package com.bridazo.test.module.wifi.wifisafe;

import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.core.WifiInfoManager;
import com.drabevik.max.core.WifiSafeNavigator;
import com.drabevik.max.core.ActivityHelper;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.InterstitialAdWrapper;
import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.AdError2;
import com.drabevik.max.core.Analytics;
import com.bridazo.test.R;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.wifi.wifisafe.view.WifiConnectInfoView;
import com.bridazo.test.module.wifi.wifisafe.view.WifiOnlineDeviceInfoView;
import com.bridazo.test.module.wifi.wifisafe.view.WifiSafeInfoView;
import com.bridazo.test.module.wifi.wifisafe.view.WifiSpeedInfoView;

import java.util.List;

public class WifiSafeResultActivity extends DonePageContentBaseActivity {
     /**
      * Set only when loadInterstitialAd finds a cached ad; released and cleared in onDestroy.
      */
     public InterstitialAdWrapper interstitialAd;

     /**
      * Returns the fixed "WifiSafe" key for this done page, the same label passed to
      * onModuleOpened in onCreate.
      */
     @Override
    public String getContentType() {
         return "WifiSafe";
    }

     /**
      * Takes the first cached ad for the "DonePage" placement and shows it at once. When the cache
      * is empty it returns without setting interstitialAd. Every listener callback is empty, and a
      * RemoteException from setting the listener or showing the ad is only printed.
      */
     public final void loadInterstitialAd() {
         ActivityHelper.activatePlacement("DonePage");
         List<InterstitialAdWrapper> caches = ActivityHelper.fetchAds("DonePage");
         if (caches.isEmpty()) {
             return;
         }
         interstitialAd = caches.get(0);
 
         try {
             interstitialAd.setInterstitialAdListener(new InterstitialAdWrapper.InterstitialAdListener() {
                 @Override
                 public void onAdDisplayed() {
                 }
 
                 @Override
                 public void onAdDisplayFailed(AdError2 error) {
                 }
 
                 @Override
                 public void onAdClicked() {
                 }
 
                 @Override
                 public void onAdClosed() {
                 }
             });
             interstitialAd.show(this);
         } catch (RemoteException e) {
             e.printStackTrace();
         }
 
     }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_safe_result);

        AnalyticsHelper.onModuleOpened("WifiSafe");

        // Stores the current time as the last result time each time this page is created.
        WifiSafeNavigator.setLastResultTime(this, System.currentTimeMillis());
        Analytics.logTopicEvent("topic-7gil3q6fg","wifi_donepage_view");

        // The ad path runs only when the launching intent sets EXTRA_NEED_SHOW_INTERSTITIAL_AD to
        // true; a missing intent or extra means no ad.
        if (getIntent() != null && getIntent().getBooleanExtra("EXTRA_NEED_SHOW_INTERSTITIAL_AD", false)) {
            // The preload asks for one ad, but loadInterstitialAd shows only what is already in
            // the cache when it runs.
            ActivityHelper.preloadAds(1, "DonePage");
            loadInterstitialAd();
        }

        View headView = findViewById(R.id.head_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            headView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        TextView titleView = (TextView) findViewById(R.id.title_view);
        TextView subtitleView = (TextView) findViewById(R.id.subtitle_view);
        int bgRes;
        // Safe networks get the blue gradient with either the safe or the too-slow text, and
        // unsafe ones get red whatever the speed. Example: a speed of 30720 gives 30720 / 1024 =
        // 30 > 20, so the safe title; 20480 gives 20, not above 20, so the too-slow title.
        if (WifiInfoManager.getInstance().isSafe()) {
            if (WifiInfoManager.getInstance().getSpeed() / 1024 > 20) {
                titleView.setText(R.string.wifi_status_connect_safe_title);
                subtitleView.setText(R.string.wifi_status_connect_safe_subtitle);
            } else {
                titleView.setText(R.string.wifisafe_result_title_too_slow);
                subtitleView.setText(R.string.wifisafe_result_subtitle_too_slow);
            }
            bgRes = R.drawable.wifisafe_bg_blue_gradient;
        } else {
            titleView.setText(R.string.wifisafe_result_title_unsafe);
            subtitleView.setText(R.string.wifi_status_connect_unsafe_subtitle);
            bgRes = R.drawable.wifisafe_bg_red_gradient;
        }
        headView.setBackgroundResource(bgRes);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout contentContainer = (LinearLayout) findViewById(R.id.content_container);

        // The four info views are added in this order, each full width with wrapped height, and
        // each is filled right after being added.
        WifiSpeedInfoView speedInfoView = new WifiSpeedInfoView(this);
        contentContainer.addView(speedInfoView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        speedInfoView.setSpeed(WifiInfoManager.getInstance().getSpeed());

        WifiOnlineDeviceInfoView onlineDeviceInfoView = new WifiOnlineDeviceInfoView(this);
        contentContainer.addView(onlineDeviceInfoView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        onlineDeviceInfoView.refreshDevices();

        WifiSafeInfoView safeInfoView = new WifiSafeInfoView(this);
        contentContainer.addView(safeInfoView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        safeInfoView.showSafeInfo();

        WifiConnectInfoView connectInfoView = new WifiConnectInfoView(this);
        contentContainer.addView(connectInfoView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        connectInfoView.updateConnectInfo();
    }

     /**
      * Releases the ad and drops the reference so the destroyed activity no longer holds it.
      */
     @Override
     public void onDestroy() {
         super.onDestroy();
 
         if (interstitialAd != null) {
             interstitialAd.release();
             interstitialAd = null;
         }
     }


}
