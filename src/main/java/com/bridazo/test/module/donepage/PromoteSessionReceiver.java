/*
 * Reacts to the session-start broadcast by warming ad caches so ads are ready before they are
 * needed. It preloads the interstitial and one home-page native ad on every session start. It also
 * preloads one done-page express ad, but only when ClickTracker reports it is enabled.
 */
package com.bridazo.test.module.donepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.drabevik.max.core.AdAnalytics;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.InterstitialAdLoader;
import com.drabevik.max.core.NativeAdManager;

public class PromoteSessionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an empty action is ignored, so only intents that carry an action reach
        // the comparison below.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                boolean isForeground = (intent.getFlags() & Intent.FLAG_RECEIVER_FOREGROUND) != 0;
                "onReceive(), session start, isForeground = ".concat(String.valueOf(isForeground));
            }

            // The express preload depends on this check, while the two preloads after it run on
            // every session start.
            if (ClickTracker.isEnabled()) {
                AdAnalytics.preload("DonePageExpress", 1);
            }

            InterstitialAdLoader.preload();
            NativeAdManager.preload(1, "HomePage");
        }
    }
}
