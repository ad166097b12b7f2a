package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A per-install id: made once and kept in the app's prefs. */
public class DeviceIdProvider {
    public static synchronized String getUniqueId() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = prefs.getString("unique_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("unique_id", id).apply();
        }
        return id;
    }
}
