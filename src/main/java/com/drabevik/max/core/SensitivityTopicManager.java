/*
 * Keeps a private SharedPreferences map from variation name to topic id. sync first removes every
 * entry whose stored value appears in the config's URL list, then stores the config's extras.
 * Those extras map topic id to variation name and are written reversed, with the variation name as
 * the key.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

public class SensitivityTopicManager {
    @NonNull
    public final Context context;

    public SensitivityTopicManager(@NonNull Context context) {
        this.context = context;
    }

    public final SharedPreferences getPrefs() {
        return context.getSharedPreferences("PREFS_AUTOPILOT_SENSITIVITY_TOPIC_ID", Context.MODE_PRIVATE);
    }

    /**
     * Matching is done on stored values, not keys, and values that are not Strings are kept. All
     * removals go through one editor that is applied once.
     */
    public final void removeValues(@NonNull List<String> values) {
        SharedPreferences.Editor editor = getPrefs().edit();
        for (Map.Entry<String, ?> e : getPrefs().getAll().entrySet()) {
            Object v = e.getValue();
            if (v instanceof String && values.contains((String) v)) {
                editor.remove(e.getKey());
            }
        }
        editor.apply();
    }

    /**
     * Returns an empty string when nothing is stored for the variation.
     */
    public String getTopicId(String variationName) {
        return getPrefs().getString(variationName, "");
    }

    /**
     * Each entry is stored as variation name to topic id, so a later topic for the same variation
     * overwrites the earlier one. When debug is enabled, a clash with a different stored topic is
     * logged but still overwritten.
     */
    public final void saveTopics(@NonNull Map<String, String> topicIds) {
        SharedPreferences.Editor editor = getPrefs().edit();
        for (Map.Entry<String, String> e : topicIds.entrySet()) {
            if (SensitivityChecker.isDebugEnabled(context)) {
                String v = getPrefs().getString(e.getValue(), "");
                if (!TextUtils.isEmpty(v) && !v.equals(e.getKey())) {
                    Logger3.log(context, "SensitivityTopicIdMgrSensitivityTopic " + v + " and " + e.getKey() + " have the same variation name.");
                }
            }
            editor.putString(e.getValue(), e.getKey());
        }
        editor.apply();
    }

    /**
     * Removals run before additions, so an entry that is removed and re-added in the same sync
     * survives. A null or empty list or map is skipped.
     */
    public void sync(AdConfig6 it) {
        List<String> removes = it.getUrls();
        if (removes != null && removes.size() > 0) {
            removeValues(removes);
        }

        Map<String, String> adds = it.getExtras();
        if (adds != null && adds.size() > 0) {
            saveTopics(adds);
        }
    }
}
