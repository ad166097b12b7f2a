/*
 * Abstract base for modules that keep a Context and a ModuleConfig2, both fixed at construction.
 * Subclasses report whether they are enabled and their priority, and do their work in execute,
 * which takes a Bundle and returns one.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

public abstract class BaseModule2 {

    @NonNull
    public final Context context;

    @NonNull
    public final ModuleConfig2 config;

    public BaseModule2(@NonNull Context context, @NonNull ModuleConfig2 config) {
        this.context = context;
        this.config = config;
    }

    public abstract boolean isEnabled();

    public abstract int getPriority();

    @NonNull
    public ModuleConfig2 getConfig() {
        return config;
    }

    public abstract Bundle execute(Bundle args);

    @NonNull
    public Context getContext() {
        return context;
    }
}
