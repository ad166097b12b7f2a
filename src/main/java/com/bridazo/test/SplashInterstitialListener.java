/*
 * Handles the first splash interstitial's callbacks: a display turns the launch placement back on
 * and logs a view through the task, a click logs through the task, and a close or a display
 * failure releases the ad and moves the activity on to enterAdRunnable.
 */
package com.bridazo.test;

import com.drabevik.max.core.InterstitialAdWrapper;
import com.drabevik.max.core.AppLaunchPlacement;
import com.drabevik.max.core.AdError2;

public class SplashInterstitialListener implements InterstitialAdWrapper.InterstitialAdListener {
    private final InterstitialAdWrapper ad;
    private final SplashInterstitialTask task;

    public SplashInterstitialListener(SplashInterstitialTask task, InterstitialAdWrapper ad) {
        this.task = task;
        this.ad = ad;
    }

    @Override
    public void onAdDisplayed() {
        AppLaunchPlacement p = AppLaunchPlacement.getInstance();
        p.setEnabled(true);
        task.trackView();
    }

    @Override
    public void onAdClosed() {
        ad.release();
        // Reaches the activity through the task's field, the same activity the task showed the ad
        // in.
        task.activity.navigate(task.activity.enterAdRunnable);
    }

    @Override
    public void onAdDisplayFailed(AdError2 message) {
        String logMessage = "Splash Interstitial Ad Failed, message:" + message.getMessage();
        ad.release();
        task.activity.navigate(task.activity.enterAdRunnable);
    }

    @Override
    public void onAdClicked() {
        task.trackClick();
    }
}
