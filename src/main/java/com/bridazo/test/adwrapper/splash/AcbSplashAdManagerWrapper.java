package com.bridazo.test.adwrapper.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.drabevik.max.core.AdError2;
import com.drabevik.max.core.SplashAdListener;

/**
 * The splash-ad side of the ad framework. Ads never fill in this build: a show reports "no ad"
 * through the listener's failure callback (posted, as a load answers later), so the splash goes
 * on to its next step.
 */
public class AcbSplashAdManagerWrapper {

    public static final int ERROR_NO_FILL = 1;

    private static Handler handler;

    public static void prepare() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static void showAd(Activity activity, ViewGroup container, String strategy, final SplashAdListener listener) {
        prepare();
        handler.post(() -> listener.onAdFailed(new AdError2(ERROR_NO_FILL, "no ad")));
    }

    public static void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
