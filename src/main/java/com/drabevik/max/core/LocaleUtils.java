package com.drabevik.max.core;

import java.util.Locale;

/** The device's current language. */
public class LocaleUtils {

    /** The language code, e.g. "en" or "zh". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
