package com.drabevik.max.core;

/**
 * Whether the safety score card is on: the app config's HotTools ScoreFunction switch, off when
 * the config does not set it.
 */
public class ScoreEnabledChecker {

    public static boolean isEnabled() {
        return ConfigProvider.getBoolean(false, "Application", "Modules", "HotTools", "ScoreFunction", "Enabled");
    }
}
