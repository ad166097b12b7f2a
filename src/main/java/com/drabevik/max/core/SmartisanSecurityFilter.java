/*
 * Power-saver filter that adds one fixed package to the wrapped PowerSaverConfig when constructed,
 * then hands every shouldFilter call to that config unchanged.
 */
package com.drabevik.max.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SmartisanSecurityFilter implements PowerSaverFilter {
    @NonNull
    public PowerSaverConfig delegate;

    public SmartisanSecurityFilter(@NonNull PowerSaverConfig delegate) {
        this.delegate = delegate;
        this.delegate.addPackage("com.smartisanos.security");
    }

    @Override
    public boolean shouldFilter(Context context, @Nullable FilterContext filterContext) {
        return delegate.shouldFilter(context, filterContext);
    }
}
