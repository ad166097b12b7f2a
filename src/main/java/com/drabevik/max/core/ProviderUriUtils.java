package com.drabevik.max.core;

import android.net.Uri;

import com.tormerio.app.framework.HSApplication;

/** The content Uri of one of the app's own providers: authority "&lt;package&gt;.&lt;provider class&gt;". */
public class ProviderUriUtils {

    public static Uri getContentUri(Class<?> providerClass) {
        return Uri.parse("content://" + HSApplication.getContext().getPackageName() + "." + providerClass.getName());
    }
}
