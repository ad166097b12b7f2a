/*
 * Lazily created singleton that starts the short-video SDK. init hands the work to TaskRunner,
 * which initializes AppLog and then DPSdk with values read from remote config; the SDK's init
 * listener sets the initialized flag and informs the caller's listener. createDrawWidget asks the
 * SDK factory for a draw widget.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;

public final class ShortVideoSdkManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile ShortVideoSdkManager instance;
    public boolean initialized;

    public static ShortVideoSdkManager getInstance() {
        if (instance == null) {
            synchronized (ShortVideoSdkManager.class) {
                if (instance == null) {
                    instance = new ShortVideoSdkManager();
                }
            }
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(Context context) {
        init(context, null);
    }

    public void init(Context context, @Nullable ShortVideoInitListener listener) {
        // Returns at once; the result arrives later through the listener passed here.
        TaskRunner.execute(() -> initInternal(context, listener));
    }

    private void initInternal(Context context, ShortVideoInitListener listener) {
        initSdk(context, listener);
    }

    public final void initSdk(Context context, @Nullable ShortVideoInitListener listener) {
        String appId = getConfigValue("AppId");
        // A null or empty AppId is replaced by the literal below, and that one value goes to both
        // AppLog and DPSdk.
        if (TextUtils.isEmpty(appId)) {
            appId = "YOUR_APP_ID";
        }
        AppLogConfig appConfig = new AppLogConfig(appId, getConfigValue("AppName"));
        appConfig.setMode(0);
        appConfig.setDebugLog(false);
        appConfig.setAutoTrack(true);
        // AppLog is set up here first, and DPSdk is then built with needInitAppLog(false).
        AppLog.init(context, appConfig);
        DPSdk.init(context, new DPSdkConfig.Builder()
                .debug(false)
                .needInitAppLog(false)
                .partner(getConfigValue("Partner"))
                .secureKey(getConfigValue("SecureKey"))
                .appId(appId)
                .initListener(b -> notifyInitResult(listener, b))
                .build());
    }

    public final String getConfigValue(String key) {
        return RemoteConfig2.getString("", "Application", "Modules", "ShortVideo", "TTVideo", key);
    }

    private void notifyInitResult(ShortVideoInitListener listener, boolean success) {
        // A failed init stores false, so isInitialized reflects the latest reported result.
        initialized = success;
        if (listener != null) {
            listener.onInitComplete(success);
        }
        String message = "init result=" + success;
    }

    @Nullable
    public IDPWidget createDrawWidget(DPWidgetDrawParams params) {
        // Any exception from the factory becomes null, so callers must handle a null widget.
        try {
            return DPSdk.factory().createDraw(params);
        } catch (Exception e) {
            return null;
        }
    }
}
