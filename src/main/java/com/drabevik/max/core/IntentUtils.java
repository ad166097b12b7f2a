/*
 * Reports whether any activity can handle an intent.
 */
package com.drabevik.max.core;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;

import java.util.List;

public class IntentUtils {

    public static boolean canResolveIntent(Intent intent){
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = HSApplication.getContext().getPackageManager();
        // Only default-category matches are counted, through the application context's
        // PackageManager; a null intent short-circuits to false above.
        List list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
