package com.drabevik.max.core;

import android.content.Context;

/** Names the user gave to devices of the local network, kept per MAC address. */
public class ReferrerCache {
    private static final String PREFS = "optimizer_wifi_device_names";
    private static final ReferrerCache INSTANCE = new ReferrerCache();

    public static ReferrerCache getInstance() {
        return INSTANCE;
    }

    public String getName(Context context, String mac) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(mac, null);
    }
}
