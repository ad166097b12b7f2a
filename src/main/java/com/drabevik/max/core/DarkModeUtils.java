package com.drabevik.max.core;

import android.content.res.Configuration;

import com.tormerio.app.framework.HSApplication;

/** Whether the phone shows the dark theme. */
public class DarkModeUtils {

    public static boolean isDarkMode() {
        int night = HSApplication.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
