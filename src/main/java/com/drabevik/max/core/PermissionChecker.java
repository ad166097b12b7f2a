package com.drabevik.max.core;

import android.content.Context;

/**
 * Implementations report whether they handle the given permission name.
 */
public interface PermissionChecker {

    boolean canHandle(Context context, String permission);
}
