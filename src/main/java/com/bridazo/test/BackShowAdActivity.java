/*
 * Intercepts the back button to show an interstitial ad from the "FunctionsBack" placement before
 * the activity closes, but only while the remote flag if_backad_open is on. onCreate preloads the
 * placement, and onBackPressed logs an event and hands off to showBackAd. The ad listener's
 * callbacks reload the placement and finish the activity once the ad closes or fails to display.
 * The adViewed flag is set when an ad appears, and after that any later back press closes the
 * activity without showing another ad.
 */
package com.bridazo.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.drabevik.max.core.ActivityHelper;
import com.drabevik.max.core.AdError2;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.InterstitialAdWrapper;
import com.drabevik.max.core.RemoteConfig;

import java.util.List;

@SuppressLint("Registered")
public class BackShowAdActivity extends HSAppCompatActivity {
    /**
     * Set only from onAdDisplayed; once true, showBackAd just finishes the given activity.
     */
    public boolean adViewed;

    /**
     * Called on create, after an ad displays or fails, and when no ad is ready, so the placement
     * is refilled for the next back press.
     */
    public final void loadBackAd() {
        ActivityHelper.loadAds(1, "FunctionsBack");
    }



    @Override
    public void onBackPressed() {

        // The flag defaults to false, so back behaves normally unless remote config enables it;
        // the same flag gates preloading in onCreate.
        if (RemoteConfig.getBoolean("topic-7wimakq31", "if_backad_open", false)) {
            Analytics.logEvent("topic-7wimakq31", "back_chance");
            showBackAd(BackShowAdActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RemoteConfig.getBoolean("topic-7wimakq31", "if_backad_open", false)) {
            loadBackAd();
        }
    }

    public void showBackAd(final Activity activity) {
        if (adViewed) {
            activity.finish();
            return;
        }
        Analytics.logEvent("topic-7wimakq31", "backad_chance");

        ActivityHelper.activatePlacement("FunctionsBack");
        final List<InterstitialAdWrapper> ad = ActivityHelper.fetchAds("FunctionsBack");
        // With nothing ready, a load is queued for next time and the activity closes without an
        // ad.
        if (ad == null || ad.isEmpty()) {
            loadBackAd();
            activity.finish();
            return;
        }
        // Only the first ad in the list is used.
        InterstitialAdWrapper iad = ad.get(0);
        try {
            iad.setInterstitialAdListener(new InterstitialAdWrapper.InterstitialAdListener() {
                @Override
                public void onAdDisplayFailed(AdError2 error) {
                    iad.release();
                    loadBackAd();
                    activity.finish();
                }

                @Override
                public void onAdClicked() {
                    Analytics.logEvent("topic-7wimakq31", "backad_clicked");
                }

                @Override
                public void onAdClosed() {
                    iad.release();
                    activity.finish();
                }

                @Override
                public void onAdDisplayed() {
                    Analytics.logEvent("topic-7wimakq31","backad_viewed");
                    // Set before reloading so that the next back press skips the ad path entirely.
                    adViewed = true;
                    loadBackAd();
                }
            });
            iad.show(activity);
        } catch (RemoteException e) {
            String s = "RemoteException" + e.getMessage();
            iad.release();
            activity.finish();
        }
    }


}
