package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

/**
 * The frequency cap of the app-launch placement: each shown content is counted with its time.
 */
public class FrequencyCapManager {

    private static final FrequencyCapManager INSTANCE = new FrequencyCapManager();

    public static FrequencyCapManager getInstance() {
        return INSTANCE;
    }

    public void update() {
        PrefsManager prefs = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_launch_full_placement");
        prefs.putInt("PREF_KEY_SHOWN_COUNT", prefs.getInt("PREF_KEY_SHOWN_COUNT", 0) + 1);
        prefs.putLong("PREF_KEY_LAST_SHOWN_TIME", System.currentTimeMillis());
    }
}
