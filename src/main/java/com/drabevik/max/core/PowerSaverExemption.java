/*
 * Builds a power-saver filter whose constructor adds one package and one activity component to the
 * given config object. Every filter call is then passed to that config, and callers holding the
 * same config see the added entries.
 */
package com.drabevik.max.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;

public class PowerSaverExemption implements PowerSaverFilter {
    @NonNull
    public PowerSaverConfig config;

    public PowerSaverExemption(@NonNull PowerSaverConfig config) {
        this.config = config;
        config.addPackage("com.evenwell.powersaving.g3");
        config.setComponents(Collections.singletonList(new ComponentEntry("", "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity")));
    }

    @Override
    public boolean filter(Context context, @Nullable FilterContext filterContext) {
        return config.filter(context, filterContext);
    }
}
