package com.drabevik.max.core;

import android.content.Context;

/** Base of the builders bound to a context (ActivityBuilder); T is the concrete builder. */
public abstract class BaseContextBuilder<T extends BaseContextBuilder<T>> {

    protected final Context context;

    protected BaseContextBuilder(Context context) {
        this.context = context;
    }
}
