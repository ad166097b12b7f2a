package com.drabevik.max.core;

import android.content.Context;

/** Another name of {@link ImageLoader}: with(context) / from(context), then load(packageName). */
public class AppIconLoader extends ImageLoader {

    protected AppIconLoader(Context context) {
        super(context);
    }
}
