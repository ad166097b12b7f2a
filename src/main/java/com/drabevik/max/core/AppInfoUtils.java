package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.device.common.AppLabels;

/** App labels. */
public class AppInfoUtils {

    /** The label of the installed package; a name that is no installed package comes back as it is. */
    public static String getAppLabel(Context context, String packageName) {
        String label = AppLabels.label(packageName);
        return label.isEmpty() ? packageName : label;
    }
}
