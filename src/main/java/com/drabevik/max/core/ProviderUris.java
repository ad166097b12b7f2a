package com.drabevik.max.core;

import android.net.Uri;

import com.tormerio.app.framework.HSApplication;

/** The content Uri of one of the app's providers: its authority is the package plus the class name. */
public class ProviderUris {

    public static Uri getUri(Class<?> providerClass) {
        return Uri.parse("content://" + HSApplication.getContext().getPackageName() + "." + providerClass.getName());
    }
}
