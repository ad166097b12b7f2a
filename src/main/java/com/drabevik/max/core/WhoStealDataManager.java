package com.drabevik.max.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The apps the user trusted or cleaned in "who steals data", kept in prefs optimizer_who_steal_data. */
public class WhoStealDataManager {
    private static final String PREFS = "optimizer_who_steal_data";

    /** Trusted package names, saved joined by ';'; a new list the caller may change. */
    public static List<String> getTrustedApps() {
        String saved = PreferenceHelper.get(AppContext.getContext(), PREFS).getString("PREF_KEY_TRUSTED_APPS", "");
        List<String> apps = new ArrayList<>();
        if (!TextUtils.isEmpty(saved)) {
            apps.addAll(Arrays.asList(saved.split(";")));
        }
        return apps;
    }

    /** Records each handled app with the bytes it had used, as "package:bytes" entries. */
    public static void recordHandledApps(Map<String, Long> apps) {
        PreferenceHelper prefs = PreferenceHelper.get(AppContext.getContext(), PREFS);
        List<String> entries = new ArrayList<>();
        String saved = prefs.getString("PREF_KEY_HANDLED_APPS", "");
        if (!TextUtils.isEmpty(saved)) {
            entries.addAll(Arrays.asList(saved.split(";")));
        }
        for (Map.Entry<String, Long> app : apps.entrySet()) {
            entries.add(app.getKey() + ":" + app.getValue());
        }
        prefs.putString("PREF_KEY_HANDLED_APPS", TextUtils.join(";", entries));
    }
}
