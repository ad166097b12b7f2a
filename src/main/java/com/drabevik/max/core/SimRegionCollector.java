/*
 * Adds the SIM card's country ISO code to a JSON object under "sim_region" and always reports
 * success. It reads the code from TelephonyManager through the context it holds.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SimRegionCollector extends ExternalFileCache {
    public final Context context;

    public SimRegionCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    public boolean parse(JSONObject json) throws JSONException {
        JsonUtils.put(json, "sim_region", ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso());
        return true;
    }
}
