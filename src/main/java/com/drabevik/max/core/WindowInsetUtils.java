package com.drabevik.max.core;

/** Another name of {@link StatusBarUtils}, under which part of the code calls it. */
public class WindowInsetUtils extends StatusBarUtils {

    // Kotlin callers reach only members declared here, not the inherited statics.
    public static int getStatusBarHeight(android.content.Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }
}
