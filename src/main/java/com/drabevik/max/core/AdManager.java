package com.drabevik.max.core;

import android.app.Activity;

/**
 * Follows the app's visible activities for the ad framework: each started activity counts until it
 * stops, so "active" means one of the app's screens is on top and an app stop must not be reported.
 */
public class AdManager {

    private static int startedActivities;

    public static synchronized void onActivityStart(Activity activity) {
        startedActivities++;
    }

    /** backPressed tells whether the stop came from the back key (the user leaving that screen). */
    public static synchronized void onActivityStop(Activity activity, boolean backPressed) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    public static synchronized boolean isActive() {
        return startedActivities > 0;
    }

}
