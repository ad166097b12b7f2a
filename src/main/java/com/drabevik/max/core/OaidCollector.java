/*
 * Adds OAID data to a JSON payload for the external file cache. parse reads the data through
 * OaidReader, using the context and the preferences supplied by PreferenceSource, and stores it as
 * a nested object under "oaid".
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class OaidCollector extends ExternalFileCache {

    public final Context context;

    public final PreferenceSource preferenceSource;

    public OaidCollector(Context context, PreferenceSource preferenceSource) {
        super(true, false);
        this.context = context;
        this.preferenceSource = preferenceSource;
    }

    @Override
    public boolean parse(JSONObject json) throws JSONException {
        SharedPreferences preferences = preferenceSource.getPreferences();
        Map<String, String> oaid = OaidReader.read(context, preferences);
        // Returning false tells the caller nothing was added; json is left untouched in that case.
        if (oaid != null) {
            json.put("oaid", new JSONObject(oaid));
            return true;
        }
        return false;
    }
}
