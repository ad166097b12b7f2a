package com.drabevik.max.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.util.DisplayMetrics;

import com.tormerio.app.framework.HSApplication;

/**
 * Screen state queries.
 */
public class ScreenUtils {

    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) HSApplication.getContext().getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /** Landscape on a full-screen (18:9 or longer) display. */
    public static boolean isFullHeightLandscape() {
        Context context = HSApplication.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && Math.max(metrics.widthPixels, metrics.heightPixels) * 9 >= Math.min(metrics.widthPixels, metrics.heightPixels) * 18;
    }
}
