/*
 * Finishes the held Activity without a transition animation when the swipe-back layout calls a(),
 * and runs ActivityHelper.prepareForSwipe when it calls a(int); h and b do nothing.
 */
package com.drabevik.max.core;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bytedance.sdk.dp.core.view.swipe.DPSwipeBackLayout;

import java.lang.ref.WeakReference;

/**
 * Use ActivitySwipeCallback to call Activity's functions.
 */
public class ActivitySwipeCallback implements DPSwipeBackLayout.c {
    /**
     * Weak, so this callback does not keep a destroyed activity alive; get() then returns null and
     * both handlers do nothing.
     */
    public final WeakReference<Activity> activityRef;

    public ActivitySwipeCallback(@NonNull Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void a() {
        Activity activity = activityRef.get();
        // The isFinishing check keeps a second a() call from finishing the same activity twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void h(int i, float v) {
    }

    @Override
    public void a(int i) {
        Activity activity = activityRef.get();
        if (activity != null) {
            ActivityHelper.prepareForSwipe(activity);
        }
    }

    @Override
    public void b() {

    }

}
