package com.drabevik.max.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.List;

import net.vallara.autopilot.session.SessionProvider;

/**
 * Reports activity starts and stops to the session provider, skipping activities whose class name
 * is in the excluded set.
 */
public final class SessionActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    public HashSet<String> excludedActivityNames;

    public SessionActivityCallbacks(List<String> excludedActivityNames) {
        // The exclusion check matches the exact fully qualified class name, not the unique name.
        this.excludedActivityNames = new HashSet<>(excludedActivityNames);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String activityClassName = activity.getClass().getName();
        String activityClassUniName = activityUniqueName(activity);
        LogUtils.log("AutopilotActivityLifecycleCallbacks", "onActivityStart()  activity name = " + activityClassName);

        if (excludedActivityNames.contains(activity.getClass().getName())) {
            LogUtils.log("AutopilotActivityLifecycleCallbacks", "onActivityStarted() mActivityClassNames contain this activity name = " + activityClassUniName);
            return;
        }
        Bundle bundle = new Bundle();
        // The unique name tells instances of one class apart, so the start and stop events of the
        // same object carry the same value.
        bundle.putString("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME", activityClassUniName);
        ContentProviderUtils.call(activity, SessionProvider.getAuthorityUri(activity), "CALL_SESSION_ON_ACTIVITY_START", null, bundle);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityClassName = activity.getClass().getName();
        String activityClassUniName = activityUniqueName(activity);
        LogUtils.log("AutopilotActivityLifecycleCallbacks", "onActivityStopped()  activity name = " + activityClassName);

        if (excludedActivityNames.contains(activity.getClass().getName())) {
            LogUtils.log("AutopilotActivityLifecycleCallbacks", "onActivityStopped() mActivityClassNames contain this activity name = " + activityClassUniName);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME", activityClassUniName);
        ContentProviderUtils.call(activity, SessionProvider.getAuthorityUri(activity), "CALL_SESSION_ON_ACTIVITY_STOP", null, bundle);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Class name plus hex identity hash, e.g. "com.example.MainActivity@1b6d3586". It is stable
     * for one instance's lifetime, but identity hashes of different objects can collide.
     */
    public static String activityUniqueName(Activity activity) {
        String className = activity.getClass().getName();
        String hashCode = Integer.toHexString(System.identityHashCode(activity));
        return className + "@" + hashCode;
    }
}
