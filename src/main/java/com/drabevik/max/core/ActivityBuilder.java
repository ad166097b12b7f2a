package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;

/**
 * Builder bound to an Activity or a plain Context; both are passed to BaseContextBuilder.
 */
public class ActivityBuilder extends BaseContextBuilder<ActivityBuilder> {

    /**
     * @param activity A instance of activity.
     */
    public ActivityBuilder(Activity activity) {
        super(activity);
    }

    /**
     * @param context A context.
     */
    public ActivityBuilder(Context context) {
        super(context);
    }
}
