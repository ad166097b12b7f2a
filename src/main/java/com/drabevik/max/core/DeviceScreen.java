/*
 * Reads the default display's size and density into static fields that any caller can read
 * afterwards, and formats them into one string. Each update method swallows every Throwable, so on
 * failure the fields keep their previous values, which start at 0.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceScreen {
    public static int width = 0;
    public static int height = 0;
    public static int densityDpi = 0;

    public static void updateScreenSize(Context context) {
        try {
            WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = systemService.getDefaultDisplay();
            Point size = new Point();

            // API 17 and later report the real size, including system decorations; levels before
            // 13 use the deprecated getWidth and getHeight; levels in between use getSize.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
                width = size.x;
                height = size.y;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                width = display.getWidth();
                height = display.getHeight();
            } else {
                display.getSize(size);
                width = size.x;
                height = size.y;
            }
        } catch (Throwable throwable) {
        }
    }

    public static String getScreenInfo(Context context) {
        try {
            updateScreenSize(context);
            updateDensity(context);
            updateXyDpi(context);
        } catch (Throwable throwable) {
        }
        // Density comes first, then width by height, each part followed by the separator; for
        // example, 420 dpi on 1080 by 2340 gives "420[<!>]1080*2340[<!>]".
        return densityDpi + "[<!>]" + width + "*" + height + "[<!>]";
    }

    public static void updateDensity(Context context) {
        // With no context, densityDpi keeps its previous value.
        if (context == null) {
            return;
        }
        try {
            DisplayMetrics dm = new DisplayMetrics();
            dm = context.getResources().getDisplayMetrics();
            float density = dm.density;
            densityDpi = dm.densityDpi;
        } catch (Throwable throwable) {
        }
    }

    public static void updateXyDpi(Context context) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            dm = context.getResources().getDisplayMetrics();
            float xdpi = dm.xdpi;
            float ydpi = dm.ydpi;
        } catch (Throwable throwable) {
        }
    }
}
