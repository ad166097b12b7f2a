/*
 * Initializes KsAdSDK once, using the app id from the first of three adapter config sections that
 * has one, and then posts a completion callback. If the SDK is already initialized, init runs the
 * callback at once. Otherwise it posts initAndRun to the given handler, and the callback is posted
 * back through a Handler bound to the caller's thread. initAndRun posts the callback whether
 * initialization succeeds, is skipped for lack of an app id, or throws.
 */
package com.drabevik.max.core;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

public class KuaishouSdkInitializer {
    /**
     * Holds the return value of KsAdSDK.init; it stays false when no app id is found, so a later
     * call tries again.
     */
    public static volatile boolean initialized;

    public static void initAndRun(Runnable callback, Handler handler) {
        try {
            if (!initialized) {
                String appname, appid;

                String tag = "KuaishouAdCommon";
                AdLogger.info(tag, "initialize");
                appid = AdConfig.getString("", "adAdapter", "kuaishouinterstitial", "appid");
                appname =  AdConfig.getString("", "adAdapter", "kuaishouinterstitial", "appname");

                // Interstitial config is tried first, then rewarded video, then native; appname
                // always comes from the same section that supplied the id.
                if (TextUtils.isEmpty(appid)) {
                    appid = AdConfig.getString("", "adAdapter", "kuaishourewardedvideo", "appid");
                    appname =  AdConfig.getString("", "adAdapter", "kuaishourewardedvideo", "appname");
                }

                if (TextUtils.isEmpty(appid)) {
                    appid = AdConfig.getString("", "adAdapter", "kuaishounative", "appid");
                    appname =  AdConfig.getString("", "adAdapter", "kuaishounative", "appname");
                }


                AdLogger.debug(tag, "appID   " + appid);
                if (!TextUtils.isEmpty(appid)) {
                    initialized = KsAdSDK.init(AdSettings.getContext(), new SdkConfig.Builder()
                            .appId(appid).showNotification(true)
                            .debug(AdLogger.isDebug())
                            .build());
                    AdLogger.debug(tag, "sdkAlreadyInit   " + initialized);
                }
            }
        } catch (Throwable a) {
            // If logging the failure also throws, the callback is still posted before that error
            // is rethrown.
            try {
                AdLogger.debug("KuaishouAdCommon", "init exception:  " + Log.getStackTraceString(a));
            } catch (Throwable b) {
                if (callback != null && handler != null) {
                    handler.post(callback);
                }
                throw b;
            }
            if (callback != null && handler != null) {
                handler.post(callback);
            }
            return;
        }
        if (callback != null && handler != null) {
            handler.post(callback);
        }
    }

    /**
     * The lock covers only the check and the post; initAndRun runs later on the handler's thread,
     * outside this lock.
     */
    public synchronized static void init(Application context, Runnable callback, Handler handler) {
        if (initialized) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // new Handler() binds to the calling thread's Looper, so the caller needs one, and the
        // callback is delivered back on that thread.
        final Handler diff = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                KuaishouSdkInitializer.initAndRun(callback, diff);
            }
        });
    }

    public synchronized static boolean isInitialized() {
        return initialized;
    }
}
