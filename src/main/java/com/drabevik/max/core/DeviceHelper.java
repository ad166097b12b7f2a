package com.drabevik.max.core;

import android.content.res.Configuration;

/** Device layout traits. */
public class DeviceHelper {
    /** Large screens get side padding so cards don't run edge to edge. */
    public static boolean needsSidePadding() {
        int size = AppContext.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
