package com.drabevik.max.core;

/** The theme's primary color (see {@link ThemeUtils#getPrimaryColor()}). */
public class ThemeColors {

    public static final int primaryColor = ThemeUtils.getPrimaryColor();

    public static int getPrimaryColor() {
        return ThemeUtils.getPrimaryColor();
    }
}
