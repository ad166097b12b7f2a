package com.drabevik.max.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormerio.app.framework.HSApplication;

/**
 * "More" page tool WifiSafe: eligible while a Wi-Fi network is connected.
 */
public final class WifiSafeTool implements CleanerModule {
    @Override
    public String getName() {
        return "WifiSafe";
    }

    @Override
    public boolean isEligible() {
        ConnectivityManager cm = (ConnectivityManager) HSApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
