package com.drabevik.max.core;

import java.util.Locale;

/** Device facts the autopilot cases are matched against. */
public final class SensitivityChecker {

    private SensitivityChecker() {
    }

    /** The device's current language code ("en", "zh"...), matched against a case's language. */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
