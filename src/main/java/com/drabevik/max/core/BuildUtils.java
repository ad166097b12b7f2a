package com.drabevik.max.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tormerio.app.framework.HSApplication;

/** Whether this is a debug (debuggable) build. */
public class BuildUtils {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return isDebuggable(HSApplication.getContext());
    }

    public static boolean isDebugBuild() {
        return isDebug();
    }
}
