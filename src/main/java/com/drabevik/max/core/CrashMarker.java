package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

/**
 * Remembers that the app crashed, for the next start to read.
 */
public class CrashMarker {

    public static void setCrashed(boolean crashed) {
        PrefsManager.getInstance(HSApplication.getContext(), "optimizer_crash").putBoolean("PREF_KEY_CRASHED", crashed);
    }
}
