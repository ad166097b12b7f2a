/*
 * Wraps a context as an AutopilotUserPropertyApi whose createInfo returns
 * CustomerPropertyEditor.create for that context on each call.
 */
package com.drabevik.max.core;

import android.content.Context;

import androidx.annotation.NonNull;

public final class ContextInfoProvider implements AutopilotUserPropertyApi {
    @NonNull
    public final Context context;

    public ContextInfoProvider(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public AutopilotUserPropertyApi.PropertyEditor createInfo() {
        return CustomerPropertyEditor.create(context);
    }
}
