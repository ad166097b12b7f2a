/*
 * Builds a permission name by appending a fixed suffix to this app's package name.
 */
package com.drabevik.max.core;

import android.content.Context;

public class FrameworkPermissionHelper {

    public static String getFrameworkPermission(Context context) {
        return context.getPackageName() + ".permission.FRAMEWORK_SECURITY";
    }
}
