/*
 * Fills a JSON object with the OS name, release, API level and the device model, brand,
 * manufacturer and CPU ABI.
 */
package com.drabevik.max.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoReporter extends ExternalFileCache {
    public DeviceInfoReporter(Context context) {
        // Passes two fixed flags to ExternalFileCache and keeps no reference to the context.
        super(true, false);
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public boolean parse(JSONObject json) throws JSONException {
        json.put("os", "Android");
        json.put("os_version", Build.VERSION.RELEASE);
        json.put("os_api", Build.VERSION.SDK_INT);
        json.put("device_model", Build.MODEL);
        json.put("device_brand", Build.BRAND);
        json.put("device_manufacturer", Build.MANUFACTURER);
        json.put("cpu_abi", Build.CPU_ABI);
        // Always reports success once every field is put.
        return true;
    }
}
