package com.drabevik.max.core;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tormerio.app.framework.HSApplication;

/**
 * Starts the locker screen directly. Used when this app is the device's home app, which may
 * always start activities.
 */
public class DefaultLauncher implements Launcher {

    @Override
    public void launch(Intent intent) {
        HSApplication.getContext().startActivity(intent);
    }

    /** Whether this app is the default home (launcher) app. */
    public static boolean isDefaultLauncher() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = HSApplication.getContext().getPackageManager().resolveActivity(home, 0);
        return info != null && info.activityInfo != null
                && HSApplication.getContext().getPackageName().equals(info.activityInfo.packageName);
    }
}
