package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Starts and stops the app's own services, and tells whether Wi-Fi is connected. */
public class ServiceHelper {

    /** Starts the service; false when the system refuses (e.g. from the background). */
    public static boolean startService(Context context, Intent intent) {
        try {
            return context.startService(intent) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean stopService(Context context, Intent intent) {
        try {
            return context.stopService(intent);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isWifiAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
